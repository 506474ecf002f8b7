#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), builds R and the resource APK
# with Debian's aapt, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/batak.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/$t/batak.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.obrilio.batak
PROPS
