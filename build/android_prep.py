#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path and has no resource linker, so this script:
1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes);
2. merges the AARs' manifests into the app's, and links the app's and the AARs' resources with
   Debian's aapt against framework-res.apk, giving R for the app and for each library package;
3. writes BuildConfig and Robolectric's test_config.properties.

Arguments: framework-res.apk, versionCode, versionName. Paths are relative to the project root.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

PACKAGE = "io.melbenex.clarity"
ANDROID = "http://schemas.android.com/apk/res/android"
TARGET = "target"
WORK = os.path.join(TARGET, "android")
GEN = os.path.join(TARGET, "generated-sources", "android")


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as inner, zipfile.ZipFile(inner) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not entry.startswith("META-INF/versions/"):
                            jar.extract(entry, dest)


def extract_library(aar, dest):
    """Extracts res/, the manifest and R.txt, mending what aapt v1 can't read."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name.startswith("res/") or name in ("AndroidManifest.xml", "R.txt"):
                z.extract(name, dest)
    for path in glob.glob(os.path.join(dest, "res", "**", "*.xml"), recursive=True):
        text = open(path, encoding="utf-8").read()
        mended = re.sub(r"<id name=", '<item type="id" name=', text)
        mended = re.sub(r'\s+android:lStar="[^"]*"', "", mended)
        mended = re.sub(r'<item name="android:lStar">[^<]*</item>', "", mended)
        mended = re.sub(r'<attr name="android:lStar"\s*/>', "", mended)
        if mended != text:
            open(path, "w", encoding="utf-8").write(mended)


def merge_manifests(app_manifest, libraries, out):
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    application = root.find("application")
    key = "{%s}name" % ANDROID
    seen = {(e.tag, e.get(key)) for e in list(root) + list(application)}
    for lib in libraries:
        path = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", PACKAGE)
        lib_root = ET.fromstring(text)
        for element in lib_root:
            if element.tag in ("uses-permission", "permission") and (element.tag, element.get(key)) not in seen:
                seen.add((element.tag, element.get(key)))
                root.insert(0, element)
        lib_application = lib_root.find("application")
        for element in lib_application if lib_application is not None else []:
            if (element.tag, element.get(key)) not in seen:
                seen.add((element.tag, element.get(key)))
                application.append(element)
    tree.write(out, encoding="utf-8", xml_declaration=True)


def library_r(package, names, symbols):
    """Java source of a library's R: the app's ids for the names that the library declares.
    A name that the link dropped (an attribute unknown to framework-res) gets 0 or an empty array."""
    classes = {}
    for kind, rtype, name in names:
        value = symbols.get((rtype, name), "{ }" if kind == "int[]" else "0")
        classes.setdefault(rtype, []).append("        public static %s %s = %s;" % (kind, name, value))
    body = "".join("    public static final class %s {\n%s\n    }\n" % (t, "\n".join(f)) for t, f in sorted(classes.items()))
    return "package %s;\n\npublic final class R {\n%s}\n" % (package, body)


def read_symbols(path):
    for line in open(path, encoding="utf-8"):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            yield parts[0], parts[1], parts[2], parts[3].strip()


def app_resource_names(res):
    """(type, name) of each resource that the app's own res folder defines."""
    names = set()
    for folder in os.listdir(res):
        rtype = folder.split("-")[0]
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            if rtype != "values":
                names.add((rtype, file.split(".")[0]))
            if not file.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            names.update(("id", n) for n in re.findall(r'@\+id/(\w+)', text))
            if rtype == "values":
                for tag, kind, name in re.findall(r'<(\w+)(?: type="(\w+)")? name="([\w.]+)"', text):
                    if tag in ("string", "color", "dimen", "style", "bool", "integer", "array", "string-array"):
                        names.add(({"string-array": "array"}.get(tag, tag), name))
                    elif tag == "item" and kind:
                        names.add((kind, name))
    return names


def public_ids(app_resources, res, out_res):
    """Pins the ids that the generated table AppResources.java gives, for the resources that the
    app defines, so that numeric ids in the code keep their values."""
    defined = {(t, n.replace(".", "_")): n for t, n in app_resource_names(res)}
    rtype, entries = None, []
    for line in open(app_resources, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            rtype = m.group(1)
        m = re.search(r"public static int (\w+) = (-?\d+);", line)
        # aapt (v1) keeps type 0x01 for attr: ids pinned there (the anims) are left to aapt.
        if m and (rtype, m.group(1)) in defined and (rtype == "attr" or int(m.group(2)) >> 16 & 0xFF != 1):
            entries.append('    <public type="%s" name="%s" id="0x%08x" />'
                           % (rtype, defined[(rtype, m.group(1))], int(m.group(2)) & 0xFFFFFFFF))
    os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
    with open(os.path.join(out_res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n%s\n</resources>\n" % "\n".join(entries))


def main(framework_res, version_code, version_name):
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aars", "all", "*.aar")))
                 if os.path.basename(a) not in main_names]
    stamp = os.path.join(WORK, "unpacked")
    if not os.path.exists(stamp):
        for aar in main_aars:
            unpack_classes(aar, os.path.join(TARGET, "classes"))
        for aar in test_aars:
            unpack_classes(aar, os.path.join(TARGET, "test-classes"))
        shutil.rmtree(os.path.join(WORK, "libs"), ignore_errors=True)
        for aar in main_aars + test_aars:
            extract_library(aar, os.path.join(WORK, "libs", os.path.basename(aar)[:-4]))
        open(stamp, "w").close()

    libraries = [os.path.join(WORK, "libs", os.path.basename(a)[:-4]) for a in main_aars + test_aars]
    manifest = os.path.abspath(os.path.join(WORK, "AndroidManifest.xml"))
    merge_manifests(os.path.join("src", "main", "AndroidManifest.xml"), libraries, manifest)

    packages = {}
    for lib in libraries:
        path = os.path.join(lib, "AndroidManifest.xml")
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(path) and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = ET.parse(path).getroot().get("package")
            if package and package != PACKAGE:
                packages.setdefault(package, set()).update((k, t, n) for k, t, n, _ in read_symbols(r_txt))

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    apk = os.path.abspath(os.path.join(WORK, "resources.ap_"))
    public_res = os.path.join(WORK, "public-res")
    public_ids(os.path.join("src", "main", "java", *PACKAGE.split("."), "AppResources.java"),
               os.path.join("src", "main", "res"), public_res)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", framework_res, "-J", GEN, "-F", apk, "--output-text-symbols", WORK,
               "-S", public_res, "-S", os.path.join("src", "main", "res")]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, "res")):
            command += ["-S", os.path.join(lib, "res")]
    if os.path.isdir(os.path.join("src", "main", "assets")):
        command += ["-A", os.path.join("src", "main", "assets")]
    subprocess.run(command, check=True)

    symbols = {(t, n): v for _, t, n, v in read_symbols(os.path.join(WORK, "R.txt"))}
    for package, names in packages.items():
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "R.java"), "w", encoding="utf-8").write(library_r(package, sorted(names), symbols))

    folder = os.path.join(GEN, *PACKAGE.split("."))
    open(os.path.join(folder, "BuildConfig.java"), "w", encoding="utf-8").write(
        "package %s;\n\npublic final class BuildConfig {\n"
        "    public static final boolean DEBUG = true;\n"
        "    public static final String APPLICATION_ID = \"%s\";\n"
        "    public static final int VERSION_CODE = %s;\n"
        "    public static final String VERSION_NAME = \"%s\";\n}\n" % (PACKAGE, PACKAGE, version_code, version_name))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                  % (manifest, apk, PACKAGE))


if __name__ == "__main__":
    main(*sys.argv[1:4])
