#!/bin/bash
# Called by Maven (generate-sources): puts the support libraries' classes on the class path,
# makes R for the app and every library with resources, and packs the resources for Robolectric.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools

unpack() { # unzip that treats "nothing matched the exclusion" (11) as success
    unzip -qo "$@" -x 'META-INF/*' || [ $? -eq 11 ]
}

RES_ARGS=()
PACKAGES=()
for lib in $T/libs/*; do
    case $lib in
    *.aar)
        dir=$T/aar/$(basename $lib .aar)
        rm -rf $dir && mkdir -p $dir && unzip -qo $lib -d $dir
        [ -f $dir/classes.jar ] && unpack $dir/classes.jar -d $T/classes
        if [ -d $dir/res ] && [ -n "$(ls -A $dir/res)" ]; then
            RES_ARGS+=(-S $dir/res)
            PACKAGES+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
        fi ;;
    *.jar) unpack $lib -d $T/classes ;;
    esac
done
for lib in $T/test-libs/*.aar; do
    dir=$T/aar/$(basename $lib .aar)
    rm -rf $dir && mkdir -p $dir && unzip -qo $lib -d $dir
    [ -f $dir/classes.jar ] && unpack $dir/classes.jar -d $T/test-classes
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -J $T/gen -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" --extra-packages "$EXTRA" \
    -I $FRAMEWORK -A src/main/assets -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obdarel.eazytype.spanish.free
EOF
