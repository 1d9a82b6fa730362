// Runs inside Maven (gmavenplus, generate-sources): resolves the Android library graph, puts each AAR's classes.jar on
// the classpath, merges manifests, runs Debian's aapt for R classes and the resource apk, writes Robolectric's
// test_config.properties, and lays out target/included-src (the sources in the build, less the pom's excluded.sources).
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency
import org.eclipse.aether.resolution.ArtifactRequest

import java.nio.file.Files
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

def base = project.basedir
def target = new File(project.build.directory)
def androidDir = new File(target, 'android')
def aarDir = new File(androidDir, 'aars')
aarDir.mkdirs()
def appPackage = project.properties['android.package']
def framework = project.properties['android.framework']

// ---- sources in the build -------------------------------------------------------------------------------------
def excluded = (project.properties['excluded.sources'] ?: '').split(/\s+/).findAll { it }
// -Dsources.only=a,b/ (paths or folders under the project) builds just those, for work on one area at a time
def only = (session.userProperties['sources.only'] ?: '').split(/[,\s]+/).findAll { it }
def included = new File(target, 'included-src')
included.deleteDir()
included.mkdirs()
[new File(base, 'src/main/java'), new File(base, 'stubs')].findAll { it.isDirectory() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = base.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt')) || (only ? !only.any { rel == it || (it.endsWith('/') && rel.startsWith(it)) } : excluded.any { rel == it || (it.endsWith('/') && rel.startsWith(it)) })) return
        def link = new File(included, root.toPath().relativize(f.toPath()).toString())
        link.parentFile.mkdirs()
        Files.createSymbolicLink(link.toPath(), f.toPath())
    }
}

// ---- dependency graph (highest version wins; dependencyManagement wins over that) -------------------------------
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories
def roots = project.dependencies.findAll { d -> d.exclusions.any { it.groupId == '*' && it.artifactId == '*' } }
def managed = (project.dependencyManagement?.dependencies ?: []).collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it.version] }
def request = new CollectRequest()
roots.each { request.addDependency(new AetherDependency(new AetherArtifact(it.groupId, it.artifactId, 'jar', it.version), 'compile')) }
managed.each { ga, v -> def (g, a) = ga.split(':'); request.addManagedDependency(new AetherDependency(new AetherArtifact(g, a, 'jar', v), 'compile')) }
request.repositories = repos
def rootNode = system.collectDependencies(repoSession, request).root
def winners = new LinkedHashMap<String, String>()
def queue = new ArrayDeque(rootNode.children)
def seen = new HashSet()
while (!queue.isEmpty()) {   // breadth-first, so resource overlay order follows the graph
    def node = queue.poll()
    def a = node.artifact
    def ga = "${a.groupId}:${a.artifactId}".toString()
    if (!winners.containsKey(ga) || new ComparableVersion(a.version) > new ComparableVersion(winners[ga])) winners[ga] = a.version
    if (seen.add(ga + ':' + a.version)) queue.addAll(node.children)
}
managed.each { ga, v -> if (winners.containsKey(ga)) winners[ga] = v }
def mavenOwn = project.artifacts.findAll { it.type != 'aar' }.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
winners.keySet().removeAll(mavenOwn)

def fetch = { g, a, ext, v -> system.resolveArtifact(repoSession, new ArtifactRequest(new AetherArtifact(g, a, ext, v), repos, null)).artifact.file }

def unpackAar = { File aar, String key ->
    def dir = new File(aarDir, key)
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                if (e.name.startsWith('libs/') && e.name.endsWith('.jar')) log.warn("ignored ${e.name} in ${key}")
                if (!(e.name == 'classes.jar' || e.name == 'R.txt' || e.name == 'AndroidManifest.xml' || e.name.startsWith('res/'))) return
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { out.bytes = it.bytes }
            }
        }
        // aapt v1 cannot read some aapt2-era resource syntax
        def res = new File(dir, 'res')
        if (res.isDirectory()) res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (!f.name.endsWith('.xml')) return
            def text = f.text
            def fixed = text.replaceAll(/<id name=/, '<item type="id" name=')
            fixed = fixed.replaceAll(/<attr [^>]*name="android:[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
            if (f.parentFile.name.startsWith('layout')) fixed = fixed.replace('"@id/', '"@+id/')
            if (fixed != text) f.text = fixed
        }
        new File(dir, '.done').text = 'ok'
    }
    dir
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'
def libraryDirs = []
def newArtifacts = new LinkedHashSet(project.artifacts.findAll { it.type != 'aar' })
winners.each { ga, v ->
    def (g, a) = ga.split(':')
    def pom = fetch(g, a, 'pom', v)
    def packaging = (pom.text =~ /<packaging>\s*([\w-]+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
    File jar
    if (packaging == 'aar') {
        def dir = unpackAar(fetch(g, a, 'aar', v), "${g}_${a}_${v}")
        libraryDirs << dir
        jar = new File(dir, 'classes.jar')
    } else {
        jar = fetch(g, a, 'jar', v)
    }
    if (!jar.exists()) return
    def art = new MavenArtifact(g, a, v, 'compile', 'jar', null, handler)
    art.file = jar
    art.resolved = true
    newArtifacts << art
}
// AARs Maven resolved itself in test scope (Robolectric's androidx.test) get their classes.jar
project.artifacts.findAll { it.type == 'aar' && it.scope == 'test' }.each { it0 ->
    def dir = unpackAar(it0.file, "${it0.groupId}_${it0.artifactId}_${it0.version}")
    def art = new MavenArtifact(it0.groupId, it0.artifactId, it0.version, 'test', 'jar', null, handler)
    art.file = new File(dir, 'classes.jar')
    art.resolved = true
    newArtifacts << art
}
project.setResolvedArtifacts(newArtifacts)
new File(androidDir, 'classpath.txt').text = newArtifacts.findAll { it.scope != 'test' }.collect { it.file.path }.join(':') + '\n'

// ---- manifest merge (minimal: library application children and permissions) ------------------------------------
def ANDROID = 'http://schemas.android.com/apk/res/android'
def dbf = DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def appManifest = new File(base, 'src/main/AndroidManifest.xml')
def doc = dbf.newDocumentBuilder().parse(appManifest)
def root = doc.documentElement
def elements = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == 1 } }
def application = elements(root).find { it.tagName == 'application' }
def known = [:]
elements(application).each { known["${it.tagName}:${it.getAttributeNS(ANDROID, 'name')}".toString()] = it }
def permissions = elements(root).findAll { it.tagName == 'uses-permission' }.collect { it.getAttributeNS(ANDROID, 'name') } as Set
def fixNames
fixNames = { node, pkg ->
    def attrs = node.attributes
    for (int i = 0; i < attrs.length; i++) {
        def at = attrs.item(i)
        def value = at.value.replace('${applicationId}', appPackage)
        if (at.localName == 'name' && at.namespaceURI == ANDROID && value.startsWith('.') && node.tagName != 'meta-data') value = pkg + value
        at.value = value
    }
    elements(node).each { fixNames(it, pkg) }
}
libraryDirs.each { dir ->
    def mf = new File(dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    def lib = dbf.newDocumentBuilder().parse(mf).documentElement
    def pkg = lib.getAttribute('package')
    elements(lib).findAll { it.tagName == 'uses-permission' }.each {
        if (permissions.add(it.getAttributeNS(ANDROID, 'name'))) root.insertBefore(doc.importNode(it, true), application)
    }
    def libApp = elements(lib).find { it.tagName == 'application' }
    if (libApp == null) return
    elements(libApp).each { child ->
        def copy = doc.importNode(child, true)
        fixNames(copy, pkg)
        def key = "${copy.tagName}:${copy.getAttributeNS(ANDROID, 'name')}".toString()
        if (known.containsKey(key)) {
            if (copy.tagName == 'service') elements(copy).findAll { it.tagName == 'meta-data' }.each { known[key].appendChild(it) }
        } else {
            application.appendChild(copy)
            known[key] = copy
        }
    }
}
def merged = new File(androidDir, 'AndroidManifest.xml')
def transformer = TransformerFactory.newInstance().newTransformer()
transformer.setOutputProperty(OutputKeys.INDENT, 'yes')
transformer.transform(new DOMSource(doc), new StreamResult(merged))

// ---- aapt: app R class, R.txt and the resource apk ---------------------------------------------------------------
def rDir = new File(target, 'generated-sources/r')
def appRes = new File(base, 'src/main/res')
def resDirs = ([appRes] + libraryDirs.collect { new File(it, 'res') }).findAll { it.isDirectory() }
def apk = new File(androidDir, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--no-crunch',
           '-M', appManifest.path, '-I', framework, '-J', rDir.path, '-F', apk.path,
           '--output-text-symbols', androidDir.path, '--min-sdk-version', '21', '--target-sdk-version', '34'] +
          resDirs.collectMany { ['-S', it.path] }
def stampText = cmd.join(' ') + '\n' + ([appManifest] + (appRes.isDirectory() ? appRes.listFiles().collectMany { d -> d.isDirectory() ? d.listFiles().toList() : [d] } : []))
        .collect { "${it.path} ${it.lastModified()} ${it.length()}" }.sort().join('\n')
def stamp = new File(androidDir, 'aapt.stamp')
if (!(stamp.exists() && stamp.text == stampText && apk.exists() && new File(androidDir, 'R.txt').exists())) {
    rDir.deleteDir(); rDir.mkdirs()
    def proc = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    proc.waitForProcessOutput(out, err)
    if (proc.exitValue() != 0) {
        stamp.delete()
        throw new RuntimeException("aapt failed:\n${err}\n${out}")
    }
    // library R classes: each AAR's R.txt symbols, with the app's values (as the Android Gradle plugin does)
    def values = [:]
    new File(androidDir, 'R.txt').eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (m.matches()) values["${m.group(2)}:${m.group(3)}".toString()] = [m.group(1), m.group(4)]
    }
    def byPackage = [:].withDefault { new TreeMap().withDefault { new TreeMap() } }
    libraryDirs.each { dir ->
        def rtxt = new File(dir, 'R.txt'), mf = new File(dir, 'AndroidManifest.xml')
        if (!rtxt.exists() || !mf.exists()) return
        def pkg = dbf.newDocumentBuilder().parse(mf).documentElement.getAttribute('package')
        if (pkg == appPackage) return
        rtxt.eachLine { line ->
            def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
            if (!m.find()) return
            def v = values["${m.group(2)}:${m.group(3)}".toString()]
            if (v != null) byPackage[pkg][m.group(2)][m.group(3)] = v
        }
    }
    byPackage.each { pkg, types ->
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        types.each { type, symbols ->
            sb << "  public static final class ${type} {\n"
            symbols.each { name, v -> sb << "    public static ${v[0]} ${name} = ${v[1]};\n" }
            sb << "  }\n"
        }
        sb << "}\n"
        def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.text = sb.toString()
    }
    stamp.text = stampText
}
project.addCompileSourceRoot(rDir.path)

// ---- Robolectric's test config ----------------------------------------------------------------------------------
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPackage}\n"
