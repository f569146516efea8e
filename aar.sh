#!/bin/sh
# Unpacks the AARs that Maven copied to <build dir>/aars: their classes go to <build dir>/classes (on every class path),
# their res/ and manifests go to aapt, which writes R for the app and every library package, and the resource APK.
# The pre-AndroidX support libraries (com.android.support.*, android.arch.*) give classes only: AndroidX has their resources.
set -e
t=${1:-$PWD/target}
rm -rf $t/aar $t/generated-sources/r $t/src; mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
S=""; P=""
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d; (cd $d && unzip -q -o $f)
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -x 'META-INF/*' -d $t/classes >/dev/null 2>&1 || true
  case $(basename $f) in com.android.support.*|android.arch.*) continue;; esac
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  [ -d $d/res ] && S="$S -S $d/res"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  --extra-packages $(echo $P | tr ':' '\n' | grep . | sort -u | paste -sd:) -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOC
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=no.quanero.android
EOC
