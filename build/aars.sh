#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's and the AARs' resources with aapt:
# R for every package, the resource apk and Robolectric's test_config.properties.
set -euo pipefail
target=target
rm -rf $target/aar-res && mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r $target/aar-res
unpack() { # unpack AAR_FOLDER CLASSES_FOLDER
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$target/aar-res/$name
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resources+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
resources=() packages=()
unpack $target/aars/main $target/classes
for aar in $target/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] && rm "$aar"
done
unpack $target/aars/test $target/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $target/resources.ap_
cat > $target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.free.files.compressor.unarchiver.phone
END
