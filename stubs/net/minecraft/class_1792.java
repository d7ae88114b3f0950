// Stand-in for Minecraft's item (class_1792): known by its id in the item registry.
package net.minecraft;

public class class_1792 {
}
