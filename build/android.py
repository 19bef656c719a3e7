#!/usr/bin/env python3
"""Android steps of the Maven build (initialize phase), run from the project root.

1. Stages src/main/java less the paths in excluded-sources.txt into target/staged-java,
   the source root of both compilers.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: classes.jar
   and libs/*.jar go into target/classes (test AARs into target/test-classes), res/ into
   target/aar-res/<aar>, rewritten where Debian's aapt (v1) can't read aapt2-era constructs.
3. Links src/main/res with every AAR's res through aapt against framework-res.apk: R classes
   for the app and each library under target/generated-sources/r, and the resource apk
   target/app.ap_ that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.melvenix.fishingpoints"


def stage_sources():
    src = os.path.join(ROOT, "src/main/java")
    dst = os.path.join(T, "staged-java")
    excluded = set()
    path = os.path.join(ROOT, "excluded-sources.txt")
    if os.path.exists(path):
        for line in open(path):
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    wanted = {}
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in excluded:
                wanted[rel] = os.path.join(d, f)
    # keep unchanged files (their timestamps) so that the compilers see a stable tree
    if os.path.isdir(dst):
        for d, _, files in os.walk(dst):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), dst)
                if rel not in wanted:
                    os.remove(os.path.join(d, f))
    for rel, full in wanted.items():
        out = os.path.join(dst, rel)
        if os.path.exists(out) and open(out, "rb").read() == open(full, "rb").read():
            continue
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copy2(full, out)


def aars(kind):
    d = os.path.join(T, "aars", kind)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


def extract_jar(data, out, skip):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/") and n.endswith((".SF", ".RSA", ".DSA", "MANIFEST.MF")):
                continue
            if n.endswith(".class") and n[:-6].split("$")[0] in skip:
                continue
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(z.read(n))


def stubbed():
    """Classes that stubs/ stands in for: their served copies stay out of the class path."""
    names = set()
    for d, _, files in os.walk(os.path.join(ROOT, "stubs")):
        for f in files:
            if f.endswith((".java", ".kt")):
                names.add(os.path.relpath(os.path.join(d, f.rsplit(".", 1)[0]), os.path.join(ROOT, "stubs")))
    return names


def unpack_classes(kind, out):
    stamp = os.path.join(T, f"aars-{kind}.stamp")
    skip = stubbed()
    key = "\n".join(aars(kind) + sorted(skip))
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(out):
        return
    for aar in aars(kind):
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    extract_jar(z.read(n), out, skip)
    open(stamp, "w").write(key)


# ---- resources ------------------------------------------------------------------------------

def too_new(folder):
    for q in folder.split("-")[1:]:
        m = re.fullmatch(r"v(\d+)", q)
        if m and int(m.group(1)) >= 30:
            return True
    return False


def rewrite_values(text, macros):
    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>",
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        body = m.group(0)
        body = re.sub(r"<attr\b[^>]*name=\"android:[^\"]+\"[^>]*>",
                      lambda a: re.sub(r"\s+format=\"[^\"]*\"", "", a.group(0)), body)
        if 'name="ColorStateListItem"' in m.group(1):
            body = body.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
        return body
    text = re.sub(r"(<declare-styleable\b[^>]*>).*?</declare-styleable>", styleable, text, flags=re.S)
    text = re.sub(r"<attr\s+name=\"android:lStar\"\s*/>", "", text)
    text = re.sub(r"<item\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "", text)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def copy_res(src, dst):
    macros = {}
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml") and os.path.basename(d).startswith("values"):
                for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", open(os.path.join(d, f), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        for d, _, files in os.walk(os.path.join(src, folder)):
            for f in files:
                s = os.path.join(d, f)
                o = os.path.join(dst, os.path.relpath(s, src))
                os.makedirs(os.path.dirname(o), exist_ok=True)
                if not f.endswith(".xml"):
                    shutil.copyfile(s, o)
                    continue
                text = open(s, encoding="utf-8").read()
                if folder.startswith("values"):
                    text = rewrite_values(text, macros)
                else:
                    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
                    text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r"\s+android:lStar=\"[^\"]*\"", "", text)
                    text = inline_macros(text, macros)
                open(o, "w", encoding="utf-8").write(text)


def link_resources():
    out_res = os.path.join(T, "aar-res")
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    app_res = os.path.join(ROOT, "src/main/res")
    assets = os.path.join(ROOT, "src/main/assets")
    os.makedirs(app_res, exist_ok=True)
    h = hashlib.sha1()
    for aar in aars("main"):
        h.update(aar.encode())
    for base in (app_res, assets, manifest, __file__):
        paths = [base] if os.path.isfile(base) else [os.path.join(d, f) for d, _, fs in os.walk(base) for f in fs]
        for p in sorted(paths):
            h.update(p.encode())
            h.update(open(p, "rb").read())
    stamp = os.path.join(T, "aapt.stamp")
    if os.path.exists(stamp) and open(stamp).read() == h.hexdigest() and os.path.exists(os.path.join(T, "app.ap_")):
        return
    shutil.rmtree(out_res, ignore_errors=True)
    libs = []  # (R.txt size, res folder, package)
    for aar in aars("main"):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8")).group(1)
            rtxt = len(z.read("R.txt")) if "R.txt" in names else 0
            if not any(n.startswith("res/") and not n.endswith("/") for n in names):
                if rtxt:
                    libs.append((rtxt, None, pkg))
                continue
            tmp = os.path.join(T, "aar-raw", name)
            shutil.rmtree(tmp, ignore_errors=True)
            for n in names:
                if n.startswith("res/") and not n.endswith("/"):
                    z.extract(n, tmp)
        copy_res(os.path.join(tmp, "res"), os.path.join(out_res, name))
        libs.append((rtxt, os.path.join(out_res, name), pkg))
    extra = os.path.join(out_res, "_extra", "values")
    os.makedirs(extra, exist_ok=True)
    open(os.path.join(extra, "attrs.xml"), "w").write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n  <attr name="android_lStar" format="float"/>\n</resources>\n')
    libs.sort(key=lambda x: -x[0])
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_res]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-S", os.path.dirname(extra), "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "app.ap_")]
    pkgs = sorted({p for r, _, p in libs if r and p != PACKAGE})
    if pkgs:
        cmd += ["--extra-packages", ":".join(pkgs)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    open(stamp, "w").write(h.hexdigest())


def main():
    os.makedirs(T, exist_ok=True)
    stage_sources()
    unpack_classes("main", os.path.join(T, "classes"))
    unpack_classes("test", os.path.join(T, "test-classes"))
    link_resources()


if __name__ == "__main__":
    main()
