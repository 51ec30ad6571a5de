// Android build steps Maven has no plugin for here (see ../shared/BUILD.md sections 3 and 5), run by gmavenplus in
// `initialize`, after all dependencies are resolved:
//  1. every AAR: unpacked to target/aar/G/A, libs/*.jar merged into its classes.jar, and put on the class path;
//  2. every AAR's res/ copied to target/aar-res and rewritten so that Debian's aapt (v1, API 29 framework) takes it;
//  3. the merged manifest (the app's plus the AARs' <activity> elements);
//  4. one aapt run: R.java for the app package and com.welririx.driver, the binary resources for Robolectric;
//  5. a small R.java for each AAR whose code reads its own R, with the values aapt gave;
//  6. com/android/tools/test_config.properties for Robolectric.
import java.util.zip.*
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar'); aarRoot.mkdirs()
def frameworkApk = '/usr/share/android-framework-res/framework-res.apk'
def extraPackages = 'com.welririx.driver'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { o -> o << zf.getInputStream(e) }
            }
        }
    }
}

// 1. AAR classes on the class path
def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    def merged = new File(dir, 'merged-classes.jar')
    def stamp = new File(dir, '.version')
    if (!stamp.exists() || stamp.text != a.version) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        def seen = new HashSet()
        new ZipOutputStream(new FileOutputStream(merged)).withCloseable { zos ->
            def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
            jars.findAll { it.exists() }.each { j ->
                new ZipFile(j).withCloseable { zf ->
                    zf.entries().each { e ->
                        if (!e.directory && seen.add(e.name)) {
                            zos.putNextEntry(new ZipEntry(e.name)); zos << zf.getInputStream(e); zos.closeEntry()
                        }
                    }
                }
            }
        }
        stamp.text = a.version
    }
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    handler.extension = 'jar'
    handler.language = 'java'
    a.artifactHandler = handler
    a.file = merged
    aars << [artifact: a, dir: dir]
}

// 2. AAR resources rewritten for aapt v1
def aapt = 'aapt'
def frameworkNames = [:].withDefault { new HashSet() }
def dump = [aapt, 'dump', 'resources', frameworkApk].execute()
def dumpText = new StringBuilder(), dumpErr = new StringBuilder(); dump.waitForProcessOutput(dumpText, dumpErr)
if (dump.exitValue() != 0) {
    throw new IllegalStateException("aapt dump failed:\n" + dumpErr.toString().readLines().take(60).join('\n'))
}
(dumpText =~ /spec resource 0x01[0-9a-f]{6} android:(\w+)\/(\w+)/).each { m -> frameworkNames[m[1]] << m[2] }
def resRoot = new File(target, 'aar-res'); resRoot.deleteDir(); resRoot.mkdirs()
def macros = [:]
def privateAttrs = new TreeSet()
def resDirs = []
aars.each { m ->
    def res = new File(m.dir, 'res')
    if (!res.directory || !res.listFiles()) return
    def out = new File(resRoot, "${m.artifact.groupId}_${m.artifact.artifactId}")
    res.eachFileRecurse { f ->
        if (f.file) {
            def o = new File(out, res.toPath().relativize(f.toPath()).toString())
            o.parentFile.mkdirs()
            o.bytes = f.bytes
            if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
                (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { mm -> macros[mm[1]] = mm[2].trim() }
            }
        }
    }
    resDirs << out
}
def unknownAndroid = { String type, String name -> !frameworkNames[type].contains(name) }
resDirs.each { dir ->
    dir.eachFileRecurse { f ->
        if (!f.file || !f.name.endsWith('.xml')) return
        def t = f.text
        def inValues = f.parentFile.name.startsWith('values')
        t = t.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] ?: all }
        t = t.replaceAll(/@android:color\/(\w+)/) { all, n -> unknownAndroid('color', n) ? '#FF808080' : all }
        if (inValues) {
            t = t.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<id name="([^"]+)"\s*><\/id>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/(<attr name="android:\w+")\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/<attr format="[^"]*"\s+(name="android:\w+")/, '<attr $1')
            t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            t = t.replaceAll(/<attr name="android:(\w+)"/) { all, n ->
                if (unknownAndroid('attr', n)) { privateAttrs << n; "<attr name=\"android_${n}\"" } else all
            }
            t = t.replaceAll(/(?s)<item name="android:(\w+)"[^>]*>.*?<\/item>/) { all, n -> unknownAndroid('attr', n) ? '' : all }
            t = t.replaceAll(/<item name="android:(\w+)"[^>]*\/>/) { all, n -> unknownAndroid('attr', n) ? '' : all }
        } else {
            t = t.replaceAll(/="@id\//, '="@+id/')
            t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> unknownAndroid('attr', n) ? '' : all }
        }
        f.text = t
    }
}
if (privateAttrs) {
    def v = new File(resRoot, '_private_attrs/values'); v.mkdirs()
    new File(v, 'attrs.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        privateAttrs.collect { "    <attr name=\"android_${it}\" format=\"reference|string|integer|float|boolean|color|dimension|fraction|enum|flags\"/>" }.join('\n') +
        '\n</resources>\n'
    resDirs << v.parentFile
}

// 3. merged manifest
def manifestText = new File(base, 'src/main/AndroidManifest.xml').text
def activities = new StringBuilder()
aars.each { m ->
    def mf = new File(m.dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    (mf.text =~ /(?s)<activity\b[^>]*?\/>|<activity\b[^>]*[^\/]>.*?<\/activity>/).each { act ->
        activities << '        ' << act.replace('${applicationId}', 'com.selvevik.welririx') << '\n'
    }
}
def merged = manifestText.replaceFirst(/<\/application>/, java.util.regex.Matcher.quoteReplacement(activities.toString()) + '    </application>')
def androidDir = new File(target, 'android'); androidDir.mkdirs()
def mergedManifest = new File(androidDir, 'AndroidManifest.xml')
mergedManifest.text = merged

// 4. aapt
def gen = new File(target, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
def symbols = new File(target, 'r-symbols'); symbols.deleteDir(); symbols.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '-M', mergedManifest.path, '-I', frameworkApk,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
cmd += ['-J', gen.path, '-F', apk.path, '--output-text-symbols', symbols.path, '--extra-packages', extraPackages]
def p = cmd.execute()
def so = new StringBuilder(), se = new StringBuilder()
p.waitForProcessOutput(so, se)
if (p.exitValue() != 0) {
    throw new IllegalStateException("aapt failed:\n" + se.toString().readLines().take(60).join('\n'))
}

// 5. library R classes, with the values aapt gave
def rValues = [:]
def rTxt = new File(symbols, 'R.txt')
rTxt.eachLine { line ->
    def mm = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (mm) rValues["${mm[0][2]} ${mm[0][3]}"] = [mm[0][1], mm[0][4]]
}
def appPackages = ['com.selvevik.welririx', extraPackages] as Set
aars.each { m ->
    def libR = new File(m.dir, 'R.txt')
    def mf = new File(m.dir, 'AndroidManifest.xml')
    if (!libR.exists() || libR.length() == 0 || !mf.exists()) return
    def pkg = (mf.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (!pkg || appPackages.contains(pkg)) return
    def byType = [:].withDefault { [] }
    libR.eachLine { line ->
        def mm = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!mm) return
        def key = "${mm[0][2]} ${mm[0][3]}"
        def v = rValues[key]
        if (v) byType[mm[0][2]] << "        public static ${v[0]} ${mm[0][3]} = ${v[1]};"
    }
    if (!byType) return
    def f = new File(gen, pkg.replace('.', '/') + '/R.java')
    if (f.exists()) return
    f.parentFile.mkdirs()
    f.text = "package ${pkg};\n\npublic final class R {\n" + byType.collect { t, lines ->
        "    public static final class ${t} {\n" + lines.unique().join('\n') + "\n    }\n"
    }.join('') + "}\n"
}

// 6. Robolectric's configuration
def testClasses = new File(target, 'test-classes/com/android/tools'); testClasses.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = mergedManifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = 'com.selvevik.welririx'
new File(testClasses, 'test_config.properties').withWriter { props.store(it, null) }
log.info("android: ${aars.size()} AARs, ${resDirs.size()} resource folders, R written to ${gen}")
