#!/usr/bin/env bash
# Called by Maven in generate-sources, after copy-dependencies has put the AARs in target/aars.
# Unpacks each AAR: its classes.jar goes to target/classes (main AARs) or target/test-classes
# (those only the tests bring). Then aapt makes R for the app and for each AAR that holds
# resources, and the resource apk, assets inside, that test_config.properties names to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() packages=()
for aar in $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aars/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
    out=$t/test-classes
    [ -e "$t/aars/main/$name.aar" ] && out=$t/classes
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out"
    if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
PROPERTIES
