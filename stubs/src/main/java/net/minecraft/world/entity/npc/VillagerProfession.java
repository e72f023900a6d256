// Stand-in for Minecraft: villager professions (name only).
package net.minecraft.world.entity.npc;

/**
 * Name only, without the job-site, requested-item and work-sound fields of Minecraft's record.
 */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession LIBRARIAN = new VillagerProfession("librarian");
    public static final VillagerProfession NITWIT = new VillagerProfession("nitwit");

    @Override
    public String toString() { return name; }
}
