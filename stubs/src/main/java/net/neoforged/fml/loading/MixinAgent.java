// Stand-in for NeoForge's mixin launch: a Java agent that applies the mod's mixin configs with sponge-mixin.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /**
     * Mixin config names are picked up only from lines of the form config = "name" under a
     * [[mixins]] header, read line by line; NeoForge parses the file as TOML, so other valid TOML
     * spellings, such as single-quoted strings, are missed here.
     */
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\".*");

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        configNames().forEach(Mixins::addConfiguration);
        MixinEnvironment env = MixinEnvironment.getDefaultEnvironment();
        // The side is always CLIENT, even on a dedicated server, whereas NeoForge sets it from the
        // dist being run.
        env.setSide(MixinEnvironment.Side.CLIENT);
        MixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        List<Config> configs = List.copyOf(Mixins.getConfigs());
        IMixinTransformer transformer = MixinService.transformer();
        try (InputStream in = MixinAgent.class.getResourceAsStream("MixinAgent.class")) {
            transformer.transformClass(env, MixinAgent.class.getName(), in.readAllBytes());
        }
        Set<String> targets = new HashSet<>();
        List<String> packages = new ArrayList<>();
        for (Config config : configs) {
            targets.addAll(config.getConfig().getTargets());
            packages.add(config.getConfig().getMixinPackage());
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                String name = internalName == null ? "" : internalName.replace('/', '.');
                if (!targets.contains(name) && packages.stream().noneMatch(name::startsWith)) {
                    return null;
                }
                try {
                    synchronized (MixinAgent.class) {
                        return transformer.transformClass(env, name, bytes);
                    }
                } catch (Throwable t) {
                    System.err.println("MixinAgent: FAILED to apply mixins to " + name + ", it loads UNMIXED");
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    private static List<String> configNames() throws IOException {
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = url.openStream()) {
                boolean inMixins = false;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMixins = line.equals("[[mixins]]");
                    }
                    Matcher matcher = CONFIG.matcher(line);
                    if (inMixins && matcher.matches()) {
                        names.add(matcher.group(1));
                    }
                }
            }
        }
        return names;
    }
}
