#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aar (classes onto the class path,
# res/ into the aapt run), builds the resources with Debian's aapt (R for the app, the push
# package and every support package, one set of ids) and makes the backend stand-in's
# self-signed certificate. Called by the pom in generate-sources with the target directory.
set -euo pipefail
target=$1
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res_args=(-S src/main/res)
packages=com.drararia.push
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs (androidx.test) belong on the test class path only.
  case $(basename "$dir") in androidx.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ -f "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_" \
  --extra-packages "$packages"
# The backend stand-in's host names, on loopback addresses of this checkout's own, so that two
# checkouts on one machine can run their tests at once.
net=$(( $(pwd | cksum | cut -d' ' -f1) % 200 + 10 ))
sed "/\.example/s/^127\.0\.0\./127.0.$net./" stubs/backend/hosts > "$target/hosts"
if [ ! -f "$target/backend.p12" ]; then
  keytool -genkeypair -keystore "$target/backend.p12" -storetype PKCS12 -storepass changeit \
    -alias backend -keyalg RSA -validity 3650 -dname CN=backend \
    -ext SAN=dns:www.dynamicconfig.example,dns:api.example,dns:i.stats-server.example,dns:www.webshell.example >/dev/null 2>&1
fi
