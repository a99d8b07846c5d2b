#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aar/<scope>/ into
# things Maven can use, then runs aapt. Called by exec-maven-plugin (generate-sources).
#  - classes.jar + libs/*.jar of compile AARs -> unpacked into target/classes
#  - classes.jar of test AARs (androidx.test:monitor ...) -> target/test-classes
#  - res/ of compile AARs + package names -> aapt (R.java for app and every library)
#  - library manifests merged into target/android/AndroidManifest.xml
#  - com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt/framework-res missing: installing Debian packages aapt android-framework-res" >&2
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

rm -rf "$T/aar-x" "$T/android" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x" "$T/android" "$T/generated-sources/r"

res=() pkgs=() manifests=()
for scope in compile test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ "$scope" = test ] && continue
    manifests+=("$d/AndroidManifest.xml")
    # androidx 1.0.0 resources are support 28.0.0's under the same names: aapt rejects the
    # second copy of each enum/flag <attr>, so only the support copy goes to aapt
    case $(basename "$aar") in androidx.*) ;; *)
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi ;;
    esac
    # a library needs its own R class when its R.txt lists symbols
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
done

# Minimal manifest merge: library <uses-permission> and <application> children
# (services, receivers, meta-data ...) are appended to the app's manifest.
python3 - "$T/android/AndroidManifest.xml" src/main/AndroidManifest.xml "${manifests[@]}" <<'PY'
import sys, xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
out, app_manifest, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_manifest).getroot()
pkg = root.get('package')
application = root.find('application')
seen = {(e.tag, e.get(A + 'name')) for e in root.iter()}
for lib in libs:
    lroot = ET.parse(lib).getroot()
    lpkg = lroot.get('package')
    la = lroot.find('application')
    items = lroot.findall('uses-permission') + (list(la) if la is not None else [])
    for e in items:
        for el in e.iter():
            for k in [k for k in el.attrib if k.startswith(TOOLS)]:
                del el.attrib[k]
        name = e.get(A + 'name', '')
        if name.startswith('.'):
            e.set(A + 'name', lpkg + name)
        if (e.tag, e.get(A + 'name')) in seen:
            continue
        seen.add((e.tag, e.get(A + 'name')))
        if e.tag == 'uses-permission':
            root.insert(0, e)
        else:
            application.append(e)
xml = ET.tostring(root, encoding='unicode').replace('${applicationId}', pkg)
open(out, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + xml + '\n')
PY

# the SDK's own R classes (ir.zenvadex, ir.zenvadex.payment) come from the app's resources
pkgs+=(ir.zenvadex ir.zenvadex.payment)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M "$T/android/AndroidManifest.xml" \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
EOF

# copy-dependencies refills target/aar on every build; emptying it keeps an AAR from an
# old dependency version from reaching aapt next time (stale classes need `mvn clean`)
rm -rf "$T/aar"
