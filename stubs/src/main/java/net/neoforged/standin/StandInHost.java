// Stand-in for NeoForge: the launch (the start) - boots the mod, starts a server with one player, runs the game tests.
package net.neoforged.standin;

import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.StandInVoicechat;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.standin.launch.MixinClassLoader;

public final class StandInHost {
    /** The mod's package; the start scans the class path (folders and jars) for its classes. */
    public static final String MOD_PACKAGE = "com.dorledor";

    private static IEventBus modBus;
    private static ModContainer container;
    private static final StandInVoicechat voicechat = new StandInVoicechat();
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static List<Class<?>> classes;

    static {
        // the event bus logs through log4j-api; without log4j-core that would print a warning on start
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private StandInHost() {
    }

    public static ModContainer container() { return container; }
    public static StandInVoicechat voicechat() { return voicechat; }
    public static MinecraftServer server() { return server; }
    public static ServerPlayer player() { return player; }

    /** config/ of the run folder (system property standin.runDir, default the working directory). */
    public static Path configFolder() {
        return Path.of(System.getProperty("standin.runDir", "."), "config");
    }

    /**
     * Builds the @Mod classes (common, then client: this is a client launch, FMLEnvironment.production stays
     * false) and posts the registration and setup events of both sides. Runs once; later calls do nothing.
     */
    public static synchronized void boot() {
        if (modBus != null) return;
        modBus = BusBuilder.builder().build();
        List<Class<?>> entries = new ArrayList<>(modClasses().stream()
                .filter(c -> c.isAnnotationPresent(Mod.class)
                        && Arrays.asList(c.getAnnotation(Mod.class).dist()).contains(Dist.CLIENT)).toList());
        if (entries.isEmpty()) throw new IllegalStateException("No @Mod class in " + MOD_PACKAGE);
        entries.sort(Comparator.comparingInt(c -> c.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        container = new ModContainer(entries.get(0).getAnnotation(Mod.class).value(), modBus);

        // the other mods' content (their mod classes are not rebuilt)
        com.simibubi.create.Create.register();
        org.patryk3211.powergrid.PowerGrid.register();
        com.happysg.radar.CreateRadar.register();
        for (Class<?> c : entries) {
            try {
                // Here only a public (IEventBus, ModContainer) constructor is accepted; FML also
                // builds mod classes whose constructor takes other combinations of its allowed
                // types, such as the bus, the container and Dist, or no arguments.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Building " + c.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(c.getName() + " needs a public (IEventBus, ModContainer) constructor", e);
            }
        }
        for (ModConfig.Type type : new ModConfig.Type[] {ModConfig.Type.STARTUP, ModConfig.Type.COMMON, ModConfig.Type.CLIENT})
            container.loadConfigs(type, configFolder());

        // Here only these six registries get a RegisterEvent, while NeoForge posts one for every
        // registry. A DeferredRegister for any other registry is therefore never filled, and its
        // holders stay unbound.
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT,
                BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB))
            modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();

        Minecraft mc = Minecraft.getInstance();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher()));
        modBus.post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.getItemColors(), mc.getBlockColors()));
        modBus.post(new ModelEvent.RegisterAdditional(mc.getModelManager().additional));
        modBus.post(new RegisterClientExtensionsEvent());
        PonderIndex.registerAll();

        // as the voice chat mod does: each @ForgeVoicechatPlugin is built, initialized and registers its events
        for (Class<?> c : modClasses()) {
            if (!c.isAnnotationPresent(ForgeVoicechatPlugin.class)) continue;
            try {
                VoicechatPlugin plugin = (VoicechatPlugin) c.getConstructor().newInstance();
                plugin.initialize(voicechat);
                plugin.registerEvents(voicechat);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Voice chat plugin " + c.getName(), e);
            }
        }
    }

    /** Starts the server: overworld, SERVER config, commands, voice chat, one local player joined on both sides. */
    public static MinecraftServer startServer() {
        boot();
        if (server != null) return server;
        server = new MinecraftServer();
        MinecraftServer.setCurrent(server);
        container.loadConfigs(ModConfig.Type.SERVER, configFolder());
        container.loadConfigs(ModConfig.Type.CLIENT, configFolder());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        voicechat.post(new VoicechatServerStartedEvent(voicechat));
        player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().joinWorld(player);
        return server;
    }

    /** One server tick, then one client tick. */
    public static void tick() {
        server.tickServer(() -> true);
        Minecraft.getInstance().tick();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public static void stopServer() {
        if (server == null) return;
        voicechat.stop();
        Minecraft.getInstance().disconnect();
        server.getPlayerList().remove(player);
        server.stopServer();
        for (ServerLevel level : server.getAllLevels()) FakePlayerFactory.unloadLevel(level);
        MinecraftServer.setCurrent(null);
        server = null;
        player = null;
    }

    /** Runs a command line as the joined player (permission level 4); what it sent is kept on the returned source. */
    public static CommandSourceStack runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(server, player.serverLevel(), player.position(), player, 4);
        server.getCommands().performPrefixedCommand(source, command);
        return source;
    }

    /**
     * Runs every @GameTest of each @GameTestHolder class, one after another, each in its own empty area
     * (origin x = 1000 * n), ticking until it succeeds, fails or times out. Returns the required failures.
     */
    public static List<String> runGameTests() {
        startServer();
        List<String> failures = new ArrayList<>();
        int passed = 0, n = 0;
        for (Class<?> holder : modClasses()) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) continue;
            Method[] methods = holder.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method m : methods) {
                GameTest test = m.getAnnotation(GameTest.class);
                if (test == null) continue;
                String name = holder.getSimpleName().toLowerCase() + "." + m.getName().toLowerCase();
                // NeoForge's runner places each test's structure template and runs tests in
                // batches side by side. Here each test runs alone in an empty area, with no
                // template loaded.
                GameTestInfo info = new GameTestInfo(name, server.overworld(), new BlockPos(1000 * ++n, 0, 0),
                        helper -> invoke(m, helper), test.timeoutTicks(), test.setupTicks(), test.required());
                while (!info.isDone()) {
                    tick();
                    info.tick();
                }
                if (info.hasSucceeded()) {
                    passed++;
                    System.out.println("PASS " + name);
                } else {
                    String message = describe(info.getError());
                    System.out.println("FAIL " + (test.required() ? "" : "(optional) ") + name + ": " + message);
                    if (test.required()) failures.add(name + ": " + message);
                }
            }
        }
        System.out.println(passed + " passed, " + failures.size() + " failed");
        return failures;
    }

    private static void invoke(Method m, Object helper) {
        try {
            m.invoke(null, helper);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The assertion's message, or the exception with the mod's frame it came from. */
    private static String describe(Throwable t) {
        if (t instanceof GameTestAssertException) return t.getMessage();
        String where = Arrays.stream(t.getStackTrace()).filter(e -> e.getClassName().startsWith(MOD_PACKAGE))
                .findFirst().map(e -> " at " + e).orElse("");
        return t + where + (t.getCause() != null && t.getCause() != t ? " / caused by " + describe(t.getCause()) : "");
    }

    /** Every top-level class of the mod package on the class path, loaded without initializing. */
    public static synchronized List<Class<?>> modClasses() {
        if (classes != null) return classes;
        String dir = MOD_PACKAGE.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        ClassLoader loader = StandInHost.class.getClassLoader();
        try {
            for (URL url : java.util.Collections.list(loader.getResources(dir))) {
                String path = URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8);
                if (url.getProtocol().equals("file")) {
                    Path base = new File(path).toPath();
                    try (Stream<Path> files = Files.walk(base)) {
                        files.forEach(p -> names.add(dir + "/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = new JarFile(path.substring("file:".length(), path.indexOf('!')))) {
                        jar.stream().forEach(e -> names.add(e.getName()));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Scanning the class path for " + MOD_PACKAGE, e);
        }
        List<Class<?>> found = new ArrayList<>();
        for (String n : names) {
            if (!n.startsWith(dir + "/") || !n.endsWith(".class") || n.contains("$")) continue;
            try {
                found.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here, so not an entry point
            }
        }
        return classes = found;
    }

    /**
     * boot, startServer, runGameTests, stopServer; exits with 1 when a game test fails. As NeoForge's launcher,
     * it runs inside the class loader that weaves the mods' mixins.
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        if (!(StandInHost.class.getClassLoader() instanceof MixinClassLoader)) {
            ClassLoader woven = new MixinClassLoader(StandInHost.class.getClassLoader());
            Thread.currentThread().setContextClassLoader(woven);
            woven.loadClass(StandInHost.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        boot();
        startServer();
        List<String> failures = runGameTests();
        stopServer();
        if (!failures.isEmpty()) System.exit(1);
    }
}
