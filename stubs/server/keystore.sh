#!/usr/bin/env bash
# Stand-in backend (see java/standin/StandInServer.java): makes target/standin.p12, a self-signed
# certificate naming every host of stubs/server/hosts. The HTTPS stand-in serves it; the app's JVM
# trusts it (javax.net.ssl.trustStore in the pom's argLine).
set -e
cd "$1"
[ -f target/standin.p12 ] && exit 0
mkdir -p target
san=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$san" -storetype PKCS12 -keystore target/standin.p12 -storepass changeit -keypass changeit -noprompt
