#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path, links the app's resources with every library's through Debian's aapt,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $framework ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
rm -rf target/aar/x target/generated-sources/r
mkdir -p target/aar/x target/classes target/test-classes/com/android/tools target/generated-sources/r
res=()
packages=
for aar in target/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    # Robolectric's own AARs serve the tests only.
    out=target/classes
    [ -f "target/aar/main/$name.aar" ] || out=target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    [ $out = target/classes ] || continue
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx core and coordinatorlayout carry the same res as their support-library twins.
    case $name in androidx.core.core-* | androidx.coordinatorlayout.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework -S src/main/res "${res[@]}" \
    --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.welvenor.word_and_more
PROPS
