// Stand-in for Minecraft's Vec3Argument: "x y z", where ~ is relative to the source's position and a whole number
// of x or z is the centre of its block.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Function<CommandSourceStack, Vec3>> {

    /** vec3 */
    public static Vec3Argument m_120841_() { return new Vec3Argument(); }

    /** getVec3 */
    @SuppressWarnings("unchecked")
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> ctx, String name) {
        return ((Function<CommandSourceStack, Vec3>) ctx.getArgument(name, Function.class)).apply(ctx.getSource());
    }

    public Function<CommandSourceStack, Vec3> parse(StringReader reader) throws CommandSyntaxException {
        double[] v = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0 && (!reader.canRead() || reader.read() != ' '))
                throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String word = reader.getString().substring(start, reader.getCursor());
            // Local coordinates with ^ are not read in this stub: a word such as ^2 fails as a
            // number. Minecraft's Vec3Argument accepts ^left ^up ^forward, measured from the
            // source's facing.
            relative[i] = word.startsWith("~");
            String number = relative[i] ? word.substring(1) : word;
            try {
                v[i] = number.isEmpty() && relative[i] ? 0 : Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected a coordinate, found '" + word + "'");
            }
            if (!relative[i] && i != 1 && !number.contains(".")) v[i] += 0.5;
        }
        return src -> {
            Vec3 p = src.m_81371_();
            return new Vec3(v[0] + (relative[0] ? p.f_82479_ : 0), v[1] + (relative[1] ? p.f_82480_ : 0),
                    v[2] + (relative[2] ? p.f_82481_ : 0));
        };
    }
}
