"""Unpacks each fetched AAR into a folder of its own, rewrites the `<id name=".."/>` values that Debian's aapt v1
rejects, joins every classes.jar (and libs/*.jar) into one jar for the class path, and lists the AARs' packages
for aapt's --extra-packages (with the app's own other R packages)."""
import os, re, sys, zipfile

aars, out = sys.argv[1], sys.argv[2]
EXTRA_R_PACKAGES = ["com.bilibili.bilipay", "com.bilibili.bilipay.base", "com.bilibili.bilipay.google.play",
                    "com.bilibili.bilipay.ui", "com.bilibili.bilipay.web", "com.appsflyer", "imageloader"]
packages = list(EXTRA_R_PACKAGES)


def single_attrs(styleable):
    """aapt v1 refuses an attribute named twice in one declare-styleable: keep its first entry."""
    names = set()
    def keep(m):
        if m.group(1) in names:
            return ""
        names.add(m.group(1))
        return m.group(0)
    return re.sub(r'<attr name="([^"]+)"\s*/>', keep, styleable.group(0))


joined = os.path.join(out, "android-libraries.jar")
seen = set()
with zipfile.ZipFile(joined + ".tmp", "w", zipfile.ZIP_DEFLATED) as jar:
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        folder = os.path.join(aars, name[:-4])
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            aar.extractall(folder)
        for root, _, files in os.walk(os.path.join(folder, "res")):
            for f in files:
                if f.endswith(".xml"):
                    p = os.path.join(root, f)
                    text = open(p, encoding="utf-8").read()
                    if os.path.basename(root).startswith("values"):
                        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                        fixed = re.sub(r"<declare-styleable.*?</declare-styleable>", single_attrs, fixed, flags=re.S)
                        # nor may a library give a framework attribute a format of its own
                        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
                    else:  # aapt v1 wants ids that a layout names before it declares them written as @+id
                        fixed = re.sub(r'"@id/', '"@+id/', text)
                    if fixed != text:
                        open(p, "w", encoding="utf-8").write(fixed)
        manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for j in jars:
            if not os.path.exists(j):
                continue
            with zipfile.ZipFile(j) as src:
                for entry in src.namelist():
                    if entry.endswith("/") or entry in seen or (entry.startswith("META-INF/")
                                                                 and not entry.endswith(".kotlin_module")):
                        continue
                    seen.add(entry)
                    jar.writestr(entry, src.read(entry))
os.replace(joined + ".tmp", joined)
open(os.path.join(out, "packages.txt"), "w").write(":".join(dict.fromkeys(packages)))
