#!/usr/bin/env bash
# Android resources for the Maven build, run by pom.xml after the AARs are
# copied into target/aar-files:
#  1. unpacks each AAR into target/aar/<file name>/ and rewrites the three library resource forms that Debian's aapt rejects;
#  2. runs aapt over the app's res and every library's res, making R for the app and for every
#     library package, and the resources apk that Robolectric loads;
#  3. writes com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
base=$1
target=$2
asm=$3
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$aars"
for file in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$file" .aar)
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$file" -d "$dir"
        # The project's JobIntentService$CommandProcessor replaces androidx.core's nested class.
        if [[ $(basename "$dir") == core-1.* ]]; then
            java -cp "$asm" "$base/build/StripInnerClass.java" "$dir/classes.jar" 'androidx/core/app/JobIntentService$CommandProcessor'
        fi
    fi
done

# Libraries compiled against only: their classes, not their resources.
mkdir -p "$target/aar-provided"
for file in "$target"/aar-provided-files/*.aar; do
    [ -e "$file" ] || continue
    dir=$target/aar-provided/$(basename "$file" .aar)
    [ -d "$dir" ] || unzip -q -o "$file" classes.jar -d "$dir"
done

res_args=(-S "$base/src/main/res")
packages=()
for lib in "$aars"/*/; do
    lib=${lib%/}
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
        # <id name="x"/> -> <item type="id" name="x"/>; no format on <attr name="android:...">.
        find "$lib/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
            s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/$1/g;
            s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;' {} +
        # "@id/ -> "@+id/ in layouts.
        find "$lib/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res_args+=(-S "$lib/res")
    fi
    if [ -f "$lib/AndroidManifest.xml" ]; then
        pkg=$(perl -0ne 'print $1 if /<manifest[^>]*\spackage="([^"]+)"/s' "$lib/AndroidManifest.xml")
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$target/generated-sources/r" "$target/android"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/android/resources.ap_" \
    --extra-packages "$extra"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
{
    echo "android_resource_apk=$target/android/resources.ap_"
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_custom_package=com.selvitro.talkitloud"
    if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$config/test_config.properties"
