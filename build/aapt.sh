#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# AARs into target/aar/<scope>/. Needs Debian's aapt, android-framework-res and unzip.
#  1. unpacks each AAR into target/aar-exploded/ and its classes.jar (+ libs/*.jar) into
#     target/classes (test-scoped AARs: target/test-classes), where javac and surefire see them;
#  2. one aapt call builds R for the app and every AAR package (target/generated-sources/r)
#     and the resource table target/resources.ap_ (assets merged into target/merged-assets);
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# Usage: build/aapt.sh <app package>   (run from the project directory)
set -euo pipefail

pkg=$1
target=target
base=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
exploded=$target/aar-exploded
gen=$target/generated-sources/r
apk=$target/resources.ap_
assets=$target/merged-assets

command -v aapt >/dev/null && [ -f "$framework" ] && command -v unzip >/dev/null ||
  { echo "aapt.sh: needs 'apt-get install aapt android-framework-res unzip'" >&2; exit 1; }

mkdir -p "$exploded" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"

res_args=() packages=() asset_dirs=()
shopt -s nullglob
for aar in "$target"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$exploded/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  if [ "$scope" = test ]; then out=$target/test-classes; else out=$target/classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip -q -n "$jar" -d "$out"          # -n: leave existing files alone (no mtime churn)
  done
  if [ "$scope" != test ]; then           # test AARs (androidx.test): classes only
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then asset_dirs+=("$dir/assets"); fi
  fi
done
if [ -d src/main/assets ]; then asset_dirs+=(src/main/assets); fi   # last, so app assets win

if [ -d src/main/res ]; then res_args=(-S src/main/res "${res_args[@]}"); fi   # first wins
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$pkg" | sort -u | paste -sd: -)

# Re-run aapt only when an input is newer than the last resource table.
if [ ! -f "$apk" ] || [ -n "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$target/aar" \
        -newer "$apk" -print -quit 2>/dev/null)" ]; then
  rm -rf "$gen" "$assets" && mkdir -p "$gen" "$assets"
  for d in "${asset_dirs[@]}"; do cp -R "$d/." "$assets/"; done
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" \
    -I "$framework" -J "$gen" -F "$apk" --extra-packages "$extra"
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$apk
android_merged_assets=$base/$assets
android_custom_package=$pkg
PROPS
