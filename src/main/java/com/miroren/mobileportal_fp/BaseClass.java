package com.miroren.mobileportal_fp;

/** GeneralSignUpActivity keeps a field of this type; it holds nothing. */
public class BaseClass {
}
