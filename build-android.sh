#!/usr/bin/env bash
# Puts the AAR dependencies on the classpath and makes R.java and the resource apk with one aapt run
# (Maven puts no .aar on a classpath). Test AARs go to target/test-aar-classes, which surefire adds,
# so that its scan of test-classes finds only this project's tests. Run by exec-maven-plugin in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res_args=() packages=()
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-aar-classes
    mkdir -p "$out"
    for aar in $t/aars/$kind/*.aar; do
        dir=$t/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ $kind = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ -f "$dir/classes.jar" ] && grep -qaF "${pkg//.//}/R\$" <(unzip -p "$dir/classes.jar"); then packages+=("$pkg"); fi
    done
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/app.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.rs.dhb
PROPS
