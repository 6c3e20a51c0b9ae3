#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks each AAR that the dependency plugin copied,
# puts its classes beside the app's (Robolectric's test AARs beside the tests'), makes R with
# Debian's aapt for the app and each library that has resources, and tells Robolectric where the
# compiled resources are.
# Usage: prepare-android.sh AAR_DIR R_DIR
set -e
aar_dir=$1 r_dir=$2
mkdir -p target/classes target/test-classes/com/android/tools "$r_dir"
res=() packages=()
for aar in "$aar_dir"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.test.*) out=target/test-classes ;;
        *) out=target/classes ;;
    esac
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$out"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$r_dir" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=melsario.applelock\n' \
    "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > target/test-classes/com/android/tools/test_config.properties
