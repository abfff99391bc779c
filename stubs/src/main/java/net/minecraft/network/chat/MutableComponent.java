// Stand-in for Minecraft's MutableComponent: a text that components can be appended to.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent append(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(getString());
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
