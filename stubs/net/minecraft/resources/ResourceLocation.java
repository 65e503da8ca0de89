// Stand-in for Minecraft 1.20.1's ResourceLocation, written for this project: holds only what the
// project and the host's part in the example call.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Reads "ns:path"; a name without a namespace is in minecraft's. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // The characters go unchecked here, unlike Minecraft, which rejects invalid ones with
        // ResourceLocationException.
        return colon < 0 ? new ResourceLocation("minecraft", id)
            : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
