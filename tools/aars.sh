#!/bin/bash
# Puts the classes and R class of each AAR in $1 (':'-separated) into target/classes.
set -e
mkdir -p target/aar
IFS=:
for aar in $1; do
  out=target/aar/$(basename "$aar")
  unzip -qo "$aar" classes.jar R.txt AndroidManifest.xml -d $out || [ $? = 11 ]
  if [ -f $out/classes.jar ]; then unzip -qo $out/classes.jar -d target/classes; fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $out/AndroidManifest.xml)
  if [ -s $out/R.txt ]; then
    mkdir -p target/r/$package
    awk -v p=$package 'BEGIN { print "package " p "; public final class R {" }
      $2 != type { if (type) print "}"; type = $2; print "public static final class " type " {" }
      { t = $1; n = $3; $1 = $2 = $3 = ""; print "public static " t " " n " =" $0 ";" }
      END { print "}}" }' $out/R.txt > target/r/$package/R.java
  fi
done
javac -nowarn -d target/classes target/r/*/R.java
