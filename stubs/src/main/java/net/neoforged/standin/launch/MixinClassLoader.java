// Stand-in for NeoForge: the launcher's transforming class loader; every class of the mod and of the stand-in host passes through Mixin.
package net.neoforged.standin.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;

/**
 * Loads the classes compiled into folders of the class path (the mod, its tests and the stand-in host) itself,
 * woven by Mixin with the configs that each META-INF/neoforge.mods.toml names under [[mixins]]; the libraries'
 * jars and this package stay with the parent. Used as the system class loader (-Djava.system.class.loader) or
 * by the start around its own loader.
 */
public class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    static volatile MixinClassLoader instance;
    private IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = name.startsWith(getClass().getPackageName() + ".") ? null
                        : getParent().getResource(name.replace('.', '/') + ".class");
                if (url == null || !url.getProtocol().equals("file")) return super.loadClass(name, resolve);
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                } catch (IllegalClassLoadError e) {
                    // a mixin class is applied to its targets, never loaded as a class of its own
                    throw new ClassNotFoundException(name, e);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** Starts Mixin on the first woven class: the client side (a client launch), the mods' configs, the transformer. */
    private synchronized IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (URL toml : Collections.list(getParent().getResources("META-INF/neoforge.mods.toml"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
                    boolean mixins = false;
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.strip();
                        if (line.startsWith("[")) mixins = line.equals("[[mixins]]");
                        else if (mixins && line.startsWith("config"))
                            Mixins.addConfiguration(line.substring(line.indexOf('=') + 1).strip().replace("\"", ""));
                    }
                }
            }
            transformer = StandInMixinService.factory.createTransformer();
        }
        return transformer;
    }
}
