// Stand-in for Minecraft's ServerLevel (swh's stand-in host): the server's world, with its players, and
// what players and the game do in it: place and break blocks, place fluids, tick, save and load.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A new, empty world. */
    public ServerLevel() {
        this(new HashMap<>(), new HashMap<>(), new CompoundTag());
    }

    private ServerLevel(Map<Long, Map<BlockPos, BlockState>> blocks, Map<Long, CompoundTag> savedChunks, CompoundTag saved) {
        super(false, blocks, savedChunks);
        gatherCapabilities(Level.class, this);
        deserializeCaps(saved);
    }

    /** players() */
    public List<ServerPlayer> m_6907_() { return players; }

    public ServerPlayer addPlayer(int permissionLevel, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(this, permissionLevel);
        players.add(player);
        player.moveTo(pos);
        return player;
    }

    /** A player places a block. */
    public void placeBlock(BlockPos pos, BlockState state) {
        setBlock(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, state));
    }

    /** A fluid flows into a block. */
    public void placeFluid(BlockPos pos, BlockState state) {
        setBlock(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(this, pos, state));
    }

    /** A player breaks a block, which leaves air. */
    public void breakBlock(BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, m_8055_(pos)));
        setBlock(pos, Blocks.f_50016_.m_49966_());
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves the world: the capability data of its chunks, and that of the level, which it returns. */
    public CompoundTag save() {
        saveChunks();
        return serializeCaps();
    }

    /** The world loaded again from a save, with this level's players moved into it. */
    public ServerLevel reload(CompoundTag saved) {
        ServerLevel loaded = new ServerLevel(blocks, savedChunks, saved);
        loaded.gameTime = gameTime;
        for (ServerPlayer player : players) {
            loaded.players.add(player);
            player.setLevel(loaded);
        }
        players.clear();
        return loaded;
    }
}
