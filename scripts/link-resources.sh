#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars: their classes go to target/classes (test
# AARs to target/test-aar-classes). Then Debian's aapt links the app's and the libraries'
# resources: R for the app and for each library package, and the resource APK that Robolectric
# reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unpack() { # aar, classes folder
    local d="$T/aar/$(basename "$1" .aar)"
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
RES=() PACKAGES=()
for a in "$T"/aars/*.aar; do
    unpack "$a" "$T/classes"
    d="$T/aar/$(basename "$a" .aar)"
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt 1 rejects <id name="…"/> in values; the same id as an item links.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        RES+=(-S "$d/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for a in "$T"/test-aars/*.aar; do unpack "$a" "$T/test-aar-classes"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ralmelor.each
EOF
