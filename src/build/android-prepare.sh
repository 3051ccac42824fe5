#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin wrote the ordered AAR lists
# target/aar/main-aars.txt (runtime scope) and target/aar/all-aars.txt (test scope). It
#  - unpacks every AAR to target/aar/x/NNN-name/ and its classes.jar + libs/*.jar into target/classes
#    (test-only AARs: target/test-classes), where javac and surefire already look;
#  - patches library res for Debian's aapt v1 (aapt2-only syntax);
#  - runs aapt once over the app's and the libraries' res: target/aapt/resources.ap_ (for Robolectric),
#    target/aapt/R.txt and the app's R.java in target/generated-sources/aapt;
#  - writes one R class per library package with the app's final ids (lib-r.awk).
# Every output is wiped and rebuilt, so it can run again without mvn clean.
set -euo pipefail
cd "$(dirname "$0")/../.."
PKG=com.brarolia.dxshy
FW=/usr/share/android-framework-res/framework-res.apk
X=target/aar/x GEN=target/generated-sources/aapt OUT=target/aapt
rm -rf "$X" "$GEN" "$OUT"
mkdir -p "$X" "$GEN" "$OUT" target/classes target/test-classes

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(list target/aar/main-aars.txt)
mapfile -t ALL < <(list target/aar/all-aars.txt)
declare -A IS_MAIN=()
for a in "${MAIN[@]}"; do IS_MAIN[$a]=1; done

RES=() i=0
declare -A LIB_RTXT=()   # library package -> its R.txt files (several AARs may share one package)
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  d=$X/$(printf %03d $i)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [[ -n ${IS_MAIN[$aar]:-} ]]; then dest=target/classes; else dest=target/test-classes; fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  [[ -n ${IS_MAIN[$aar]:-} ]] || continue
  if [[ -d $d/res && -n $(ls -A "$d/res") ]]; then
    # aapt v1: <id name=".."/> -> <item type="id" ../>; no format= on redeclared android: attrs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id ([^>]*)/>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
    # aapt v1 wants an id defined before "@id/x" refers to it: define it at every use
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  if [[ -s $d/R.txt && $pkg != "$PKG" ]]; then LIB_RTXT[$pkg]+=" $d/R.txt"; fi
done

ASSETS=()
[[ -d src/main/assets ]] && ASSETS=(-A src/main/assets)
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

for pkg in "${!LIB_RTXT[@]}"; do
  mkdir -p "$GEN/${pkg//.//}"
  # shellcheck disable=SC2086 # the list of R.txt paths is meant to split
  awk -v pkg="$pkg" -f src/build/lib-r.awk "$OUT/R.txt" ${LIB_RTXT[$pkg]} > "$GEN/${pkg//.//}/R.java"
done
