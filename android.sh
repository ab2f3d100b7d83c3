#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by pom.xml at generate-sources):
# unpack the AARs' classes onto the class path, make R and the resource apk with Debian's aapt,
# build the native library, and write Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools $T/aar-x

res=(-S src/main/res)
pkgs=com.jalnelin.mylibrary
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # Test-only AARs (androidx.test, which Robolectric brings) go on the test class path.
        case "$name" in androidx.test.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $dest -x 'META-INF/*'
    fi
    # The androidx AARs that firebase and play-services bring define the support library's
    # attributes with other formats: their classes stay, their res/ is left out.
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I $FW -J $T/generated-sources/r --extra-packages "$pkgs" \
    -F $T/resources.ap_

gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    src/main/cpp/native-lib.c -o $T/native/libnative-lib.so

here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_resources=$here/src/main/res
android_merged_assets=$here/src/main/assets
android_resource_apk=$here/$T/resources.ap_
android_custom_package=com.jalnelin.citypoint.mulyo
PROPS
