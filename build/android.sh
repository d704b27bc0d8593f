#!/usr/bin/env bash
# Android step of the Maven build (run by maven-antrun-plugin at generate-sources; needs unzip and aapt):
# unpacks the AARs copied to <build>/aar into <build>/classes, rewrites library resources for Debian's aapt 1,
# links app + library resources into <build>/resources.ap_ and R classes (<build>/generated-sources/r), and
# writes Robolectric's com/android/tools/test_config.properties into <build>/test-classes.
set -euo pipefail
base=$1 out=$2
x=$out/aar-x manifest=$base/src/main/AndroidManifest.xml
for t in unzip aapt; do command -v $t >/dev/null || { echo "android.sh: '$t' missing (apt-get install -y aapt unzip)" >&2; exit 1; }; done

aars=$(cd "$out/aar" && ls -- *.aar)
if [ "$aars" != "$(cat "$x/.aars" 2>/dev/null)" ]; then
  rm -rf "$x" "$out/classes" && mkdir -p "$x" "$out/classes"  # no classes left from an older set
  for a in $aars; do
    d=$x/${a%.aar}
    unzip -qo "$out/aar/$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rc=0; unzip -qo "$j" -x 'META-INF/*' -d "$out/classes" 2>"$x/unzip.err" || rc=$?
      [ $rc = 0 ] || [ $rc = 11 ] || { cat "$x/unzip.err" >&2; exit $rc; }  # 11: nothing but META-INF
    done
    if [ -d "$d/res" ]; then  # aapt2-only syntax that aapt 1 rejects
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
        -e 's#(<attr name="android:[^"]*")([^>]*) format="[^"]*"#\1\2#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  echo "$aars" > "$x/.aars"
fi

pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app=$(pkg "$manifest")
apk=$out/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" "$x/.aars" \
      -newer "$apk" 2>/dev/null | head -1)" ]; then
  args=(package -f -m --auto-add-overlay -M "$manifest")
  [ -d "$base/src/main/res" ] && args+=(-S "$base/src/main/res")
  pkgs=()
  for d in "$x"/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    if [ -s "$d/R.txt" ] && p=$(pkg "$d/AndroidManifest.xml") && [ "$p" != "$app" ]; then pkgs+=("$p"); fi
  done
  [ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
  rm -rf "$apk" "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
  echo "aapt: linking $(ls -d "$x"/*/res | wc -l) library res dirs, R for $app:$extra"
  aapt "${args[@]}" -I "$out/android-link.jar" --extra-packages "$extra" -J "$out/generated-sources/r" -F "$apk"
fi

mkdir -p "$out/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$apk" "$manifest" "$app" \
  > "$out/test-classes/com/android/tools/test_config.properties"
