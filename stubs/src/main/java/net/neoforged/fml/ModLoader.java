// Stand-in for NeoForge's mod loading: finds the mod from neoforge.mods.toml, constructs it and posts the mod-bus events in game order.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<Class<?>> CLASSES = new ArrayList<>();
    private static final Set<Class<?>> SET_UP = new HashSet<>();
    private static final List<Event> POSTED = new ArrayList<>();
    private static ModContainer container;
    private static boolean clientLoaded;

    private ModLoader() {
    }

    public static synchronized void load(Dist dist) {
        try {
            boolean first = container == null;
            if (first) {
                discover();
            }
            // After a first CLIENT load, a later DEDICATED_SERVER call does nothing, so classes
            // marked only for that side are never set up.
            if (first || dist == Dist.CLIENT && !clientLoaded) {
                setUp(dist);
            }
            if (first) {
                postCommonEvents();
            }
            if (dist == Dist.CLIENT && !clientLoaded) {
                clientLoaded = true;
                post(new EntityRenderersEvent.RegisterLayerDefinitions());
                post(new EntityRenderersEvent.RegisterRenderers());
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    public static synchronized ModContainer container() {
        return container;
    }

    public static synchronized <E extends Event> List<E> posted(Class<E> type) {
        return POSTED.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static void discover() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        }
        try (InputStream in = toml.openStream()) {
            Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IllegalStateException("No modId in " + toml);
            }
            container = new ModContainer(matcher.group(1), BusBuilder.builder().markerType(IModBusEvent.class).build());
        }
        List<String> paths;
        if (toml.getProtocol().equals("jar")) {
            paths = ((JarURLConnection) toml.openConnection()).getJarFile().stream().map(entry -> entry.getName()).toList();
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                paths = files.map(file -> root.relativize(file).toString().replace('\\', '/')).toList();
            }
        }
        for (String path : paths) {
            // Cutting six characters drops ".class"; other entries get an empty name and are
            // skipped.
            String name = path.endsWith(".class") ? path.substring(0, path.length() - 6).replace('/', '.') : "";
            // Mixin classes must never be loaded directly.
            if (name.isEmpty() || name.contains(".mixin.") || name.endsWith("module-info")) {
                continue;
            }
            Class<?> type = Class.forName(name, false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (mod != null && mod.value().equals(container.getModId())
                    || subscriber != null && List.of("", container.getModId()).contains(subscriber.modid())) {
                CLASSES.add(type);
            }
        }
        // false sorts first, so classes for both dists precede single-dist ones, then by name.
        CLASSES.sort(Comparator.comparing((Class<?> type) -> dists(type).size() == 1).thenComparing(Class::getName));
    }

    private static List<Dist> dists(Class<?> type) {
        Mod mod = type.getAnnotation(Mod.class);
        return Arrays.asList(mod != null ? mod.dist() : type.getAnnotation(EventBusSubscriber.class).value());
    }

    private static void setUp(Dist dist) throws ReflectiveOperationException {
        for (Class<?> type : CLASSES) {
            if (!dists(type).contains(dist) || !SET_UP.add(type)) {
                continue;
            }
            if (type.isAnnotationPresent(Mod.class)) {
                Constructor<?> constructor = type.getConstructors()[0];
                Object[] args = Arrays.stream(constructor.getParameterTypes()).map(param -> param == IEventBus.class
                        ? container.getEventBus() : param == ModContainer.class ? container : dist).toArray();
                try {
                    constructor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Constructing " + type.getName() + " failed", e.getCause());
                }
            } else {
                Class.forName(type.getName(), true, type.getClassLoader());
                for (Method method : type.getDeclaredMethods()) {
                    SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                    if (annotation != null && Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        subscribe(annotation, method.getParameterTypes()[0].asSubclass(Event.class), method);
                    }
                }
            }
        }
    }

    private static <T extends Event> void subscribe(SubscribeEvent annotation, Class<T> eventType, Method method) {
        // Events that implement IModBusEvent go to the mod bus; every other type goes to
        // NeoForge.EVENT_BUS.
        IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? container.getEventBus() : NeoForge.EVENT_BUS;
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                // Runtime exceptions from a listener pass through unchanged; checked ones are
                // wrapped.
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void post(Event event) {
        container.getEventBus().post(event);
        POSTED.add(event);
    }

    @SuppressWarnings("unchecked")
    private static void postCommonEvents() throws IllegalAccessException {
        // RegisterEvent is posted only for these five registries, in this order, unlike NeoForge,
        // which posts one for every registry.
        post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
        post(new RegisterEvent(BuiltInRegistries.DATA_COMPONENT_TYPE));
        post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));
        post(new RegisterEvent(BuiltInRegistries.ENTITY_TYPE));
        post(new RegisterEvent(BuiltInRegistries.ITEM));
        post(new EntityAttributeCreationEvent());
        post(new RegisterSpawnPlacementsEvent());
        // One BuildCreativeModeTabContentsEvent per public static ResourceKey field of
        // CreativeModeTabs.
        for (Field field : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                post(new BuildCreativeModeTabContentsEvent((ResourceKey<CreativeModeTab>) field.get(null)));
            }
        }
        post(new RegisterPayloadHandlersEvent());
    }
}
