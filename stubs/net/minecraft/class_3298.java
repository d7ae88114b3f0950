// Stand-in for Minecraft's resource (class_3298): the bytes of one file of a pack.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final byte[] content;

    public class_3298(byte[] content) {
        this.content = content;
    }

    public InputStream method_14482() throws IOException {
        return new ByteArrayInputStream(content);
    }
}
