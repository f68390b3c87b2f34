#!/bin/sh
# Makes R and target/app.apk from src/main/res and the AARs with aapt2.
set -e
cd target
mkdir -p classes gen lib
P=
for a in dependency/*.aar; do
  n=lib/$(basename $a .aar)
  unzip -qo $a -d $n
  unzip -qo $n/classes.jar -d classes
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml)
  if [ -d $n/res ]; then aapt2 compile --dir $n/res -o $n.zip; R="$R -R $n.zip"; fi
done
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  --auto-add-overlay $R --java gen --extra-packages ${P#:} -o app.apk app.zip
javac -nowarn -d classes $(find gen -name '*.java')
