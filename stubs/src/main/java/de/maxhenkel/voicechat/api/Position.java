// Stand-in for Simple Voice Chat API: a position in the world.
package de.maxhenkel.voicechat.api;

public interface Position {
}
