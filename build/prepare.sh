#!/usr/bin/env bash
# Readies what the Maven build can't make itself: fetches the Android libraries (AARs), unpacks them,
# joins their classes into one jar for the class path, and makes R and the resource APK with Debian's aapt.
# Run from the project's top folder; the README's commands call it.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
aars=$out/aars
mkdir -p "$aars"
if [ ! -f "$out/.fetched" ] || [ build/aars.xml -nt "$out/.fetched" ]; then
  mvn -q -f build/aars.xml dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$PWD/$aars"
  touch "$out/.fetched"
fi
python3 build/unpack_aars.py "$aars" "$out"
gen=$out/gen
rm -rf "$gen" && mkdir -p "$gen"
res_args=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/app.ap_" --extra-packages "$(cat "$out/packages.txt")"
mkdir -p "$out/test-config/com/android/tools"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bilibili.comic.intl
PROPS
