#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, links src/main/res with their resources by Debian's aapt into R classes and the
# resource package Robolectric loads, and lists the AARs' classes.jar files for the class paths.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-jars $T/aar-res $T/generated-sources/r
mkdir -p $T/aar-jars $T/aar-res $T/generated-sources/r $T/generated-test-resources/com/android/tools
res=() pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -p "$aar" classes.jar > $T/aar-jars/$n.jar 2>/dev/null || rm -f $T/aar-jars/$n.jar
  # These were built against the support library: their classes and layouts are pointed at androidx.
  case "$n" in com.afollestad*|com.nispok*|me.zhanghai*) jetify=1;; *) jetify=;; esac
  [ -z "$jetify" ] || { python3 build/jetify.py $T/aar-jars/$n.jar $T/aar-jars/$n.x && mv $T/aar-jars/$n.x $T/aar-jars/$n.jar; }
  pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  case "$n" in androidx.test*) continue;; esac
  # androidx/cardview/R.java is kept in the sources as it is.
  [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -q -o "$aar" 'res/*' -d $T/aar-res/$n
    res+=(-S $T/aar-res/$n/res)
    [ -z "$jetify" ] || { grep -rl 'android\.support' $T/aar-res/$n/res || :; } | xargs -r sed -i \
      -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
      -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g'
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
jars=$(ls $T/aar-jars/*.jar | xargs -n1 readlink -f)
{ echo "aar.classpath=$(echo "$jars" | paste -sd:)"; echo "aar.jars=$(echo "$jars" | paste -sd,)"; } > $T/aar.properties
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norbenor.distrilogic
P
