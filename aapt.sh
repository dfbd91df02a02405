#!/usr/bin/env bash
# Called by the build (pom.xml) with the AARs' paths, a line each: unpacks each AAR, puts the
# classes of its jars into target/classes and makes R for the app and every library with aapt.
set -e
rm -rf target/aar && mkdir -p target/aar target/classes target/r
i=0; res=(); packages=()
while read -r aar; do
	[ -n "$aar" ] || continue
	i=$((i + 1)); dir=target/aar/$i
	unzip -qo "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
	done
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done <<< "$1"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J target/r -F target/app.ap_ \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
