# Unpacks the AARs into the class path and makes R and the resource APK with Debian's aapt.
set -e
cd "$(dirname "$0")"
S=""; PK=""
for f in target/aar-files/*.aar; do n=$(basename $f .aar); d=target/aar/$n; mkdir -p $d; unzip -qo $f -d $d
  case $n in monitor|espresso-idling-resource) out=target/test-classes;; *) out=target/classes;; esac
  mkdir -p $out; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
  [ -d "$d/res" ] || continue; S="$S -S $d/res"; PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PK#:} -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.selnotec.tru_Realty\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
