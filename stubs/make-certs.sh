#!/bin/sh
# Stand-in certificate for the stub server (stubs/server): one self-signed key pair whose SANs name every host in
# stubs/hosts, a server keystore and a truststore holding its certificate. Usage: make-certs.sh [out dir]
set -e
dir=$(cd "$(dirname "$0")" && pwd)
out=${1:-"$dir/../target/stubs-certs"}
kt=keytool; [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && kt="$JAVA_HOME/bin/keytool"
mkdir -p "$out"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
san=$(tr -s ' \t' '\n' < "$dir/hosts" | grep -v '^127\.0\.0\.1$' | grep . | sed 's/^/dns:/' | paste -sd, -)
"$kt" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Musicbox stub server" \
  -ext "SAN=$san,ip:127.0.0.1" -ext "BC:c=ca:true" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$kt" -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt"
# truststore without integrity password, so JVMs need only -Djavax.net.ssl.trustStore=<out>/truststore.p12
"$kt" -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE -importcert -noprompt -alias stub -file "$out/server.crt" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
