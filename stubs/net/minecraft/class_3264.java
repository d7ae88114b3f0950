// Stand-in for Minecraft's resource type (class_3264): the client's resources.
package net.minecraft;

public enum class_3264 {
    /**
     * The game's type also has the server's data.
     */
    field_14188
}
