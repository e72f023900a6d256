// Stand-in for Minecraft: components over the wire (contents, style, siblings; translation args as components or text).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.Base64;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);
    /**
     * This stub uses the same codec for both, while in Minecraft only the untrusted STREAM_CODEC
     * limits the decoded size.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;
    /** Saved form: the wire bytes, Base64 in a string tag (stand-in simplification). */
    public static final Codec<Component> CODEC = Codec.STRING.xmap(s -> read(Unpooled.wrappedBuffer(Base64.getDecoder().decode(s))), c -> {
        ByteBuf b = Unpooled.buffer();
        write(b, c);
        return Base64.getEncoder().encodeToString(ByteBufUtil.getBytes(b));
    });

    private ComponentSerialization() {}

    private static void write(ByteBuf b, Component c) {
        if (c.getContents() instanceof TranslatableContents t) {
            b.writeByte(1);
            FriendlyByteBuf.writeUtf(b, t.getKey(), 32767);
            b.writeBoolean(t.getFallback() != null);
            if (t.getFallback() != null) FriendlyByteBuf.writeUtf(b, t.getFallback(), 32767);
            FriendlyByteBuf.writeVarInt(b, t.getArgs().length);
            // Non-component arguments come back as literal components here, while Minecraft's
            // codec keeps string, number and boolean arguments as they are.
            for (Object a : t.getArgs()) write(b, a instanceof Component ac ? ac : Component.literal(String.valueOf(a)));
        } else {
            b.writeByte(0);
            // Contents other than translations are reduced to their resolved text here, while
            // Minecraft encodes each kind of contents as its own type.
            FriendlyByteBuf.writeUtf(b, c.getContents().resolveText(), 262144);
        }
        Style s = c.getStyle();
        b.writeInt(s.getColor() == null ? -1 : s.getColor().getValue());
        b.writeInt(s.formatBits());
        FriendlyByteBuf.writeVarInt(b, c.getSiblings().size());
        for (Component sib : c.getSiblings()) write(b, sib);
    }

    private static Component read(ByteBuf b) {
        MutableComponent c;
        if (b.readByte() == 1) {
            String key = FriendlyByteBuf.readUtf(b, 32767);
            String fallback = b.readBoolean() ? FriendlyByteBuf.readUtf(b, 32767) : null;
            Object[] args = new Object[FriendlyByteBuf.readVarInt(b)];
            for (int i = 0; i < args.length; i++) args[i] = read(b);
            c = Component.translatableWithFallback(key, fallback, args);
        } else {
            c = Component.literal(FriendlyByteBuf.readUtf(b, 262144));
        }
        int color = b.readInt();
        c.setStyle(Style.of(color == -1 ? null : TextColor.fromRgb(color), b.readInt()));
        for (int i = FriendlyByteBuf.readVarInt(b); i > 0; i--) c.append(read(b));
        return c;
    }
}
