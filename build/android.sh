#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by maven-antrun-plugin in generate-sources):
# unpacks each AAR's classes.jar (androidx.test:monitor's for the tests alone), makes R and the
# resource table with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-libs/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  case "$name" in androidx.test.monitor-*) dest=$T/test-libs/classes ;; esac
  if unzip -l "$aar" classes.jar > /dev/null 2>&1; then
    unzip -p "$aar" classes.jar > $T/aars/$name.jar
    unzip -o -q $T/aars/$name.jar -d $dest -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  case "$name" in com.github.machinarius.preferencefragment-*)
    rm -rf $T/aar-res/preferencefragment
    unzip -o -q "$aar" 'res/*' -d $T/aar-res/preferencefragment ;;
  esac
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v4.preferencefragment \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/aar-res/preferencefragment/res \
  -I $FRAMEWORK -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=zalletor.goldenhourapp
CFG
