/*
 * Maps block states to thermal properties and answers heat-source queries. A static initializer
 * fills an exact-block registry and an ordered list of tag rules. get resolves a state by its
 * exact block first, then by the first matching tag rule, then by an AIR or OTHER fallback. The
 * public register methods let other code add or override entries at run time. registerConditional
 * pairs a block with a predicate that isHeatSource checks before consulting the props, and
 * getExpectedParticleCount turns a transfer rate into a particle budget.
 */
package com.IXSARIX.swh.data;

import com.IXSARIX.swh.api.ThermalProps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockHeatConductors {

    /**
     * Every ThermalProps here takes conductivity, transferRate, attractionWeight and
     * sourceTemperature in that order, matching registerBlock's parameters; all shared material
     * constants carry source temperature 0.
     */
    private static final ThermalProps AIR = new ThermalProps(0.70, 0.03, 0.02, 0);
    private static final ThermalProps WATER = new ThermalProps(0.13, 0.05, 0.15, 0);

    private static final ThermalProps STONE = new ThermalProps(0.30, 0.02, 0.3, 0);
    private static final ThermalProps CERAMIC = new ThermalProps(0.25, 0.018, 0.28, 0);
    private static final ThermalProps CONCRETE = new ThermalProps(0.35, 0.022, 0.32, 0);

    private static final ThermalProps METAL = new ThermalProps(0.98, 0.10, 0.99, 0);

    private static final ThermalProps WOOD = new ThermalProps(0.20, 0.015, 0.25, 0);
    private static final ThermalProps GLASS = new ThermalProps(0.15, 0.01, 0.12, 0);
    private static final ThermalProps ICE = new ThermalProps(0.50, 0.04, 0.40, 0);
    private static final ThermalProps ORGANIC = new ThermalProps(0.08, 0.003, 0.10, 0);

    /**
     * OTHER is returned for any state that matches no exact block and no tag rule and fails the
     * check that selects AIR in get.
     */
    private static final ThermalProps OTHER = new ThermalProps(0.60, 0.005, 0.5, 0);

    /**
     * Exact-block lookups; a later put for the same block replaces the earlier one, so public
     * registration can override built-in entries.
     */
    private static final Map<Block, ThermalProps> REGISTRY = new HashMap<>();
    /**
     * This is a list rather than a map because order matters: get returns the first tag that
     * matches, so for a block in several tags the earlier rule wins.
     */
    private static final List<Map.Entry<TagKey<Block>, ThermalProps>> TAG_RULES = new ArrayList<>();
    /**
     * Only blocks registered through registerConditional get a predicate here; isHeatSource
     * applies no predicate to any other block.
     */
    private static final Map<Block, Predicate<BlockState>> CONDITIONAL_SOURCES = new HashMap<>();

    static {
        // These six entries are the only built-in props with a nonzero source temperature (500,
        // 800, 400, 200, 300, 150); each also has conductivity 1.00 and attraction weight 0.0.
        reg(Blocks.f_50450_, new ThermalProps(1.00, 0.025, 0.0, 500));
        reg(Blocks.f_49991_, new ThermalProps(1.00, 0.030, 0.0, 800));
        reg(Blocks.f_50083_, new ThermalProps(1.00, 0.050, 0.0, 400));
        reg(Blocks.f_50084_, new ThermalProps(1.00, 0.040, 0.0, 200));
        reg(Blocks.f_50683_, new ThermalProps(1.00, 0.035, 0.0, 300));
        reg(Blocks.f_50684_, new ThermalProps(1.00, 0.030, 0.0, 150));

        reg(Blocks.f_49990_, WATER);

        reg(Blocks.f_50075_, METAL);
        reg(Blocks.f_50074_, METAL);
        reg(Blocks.f_152504_, METAL);
        reg(Blocks.f_50721_, METAL);
        reg(Blocks.f_50166_, METAL);
        reg(Blocks.f_50376_, METAL);
        reg(Blocks.f_50183_, METAL);
        reg(Blocks.f_50184_, METAL);
        reg(Blocks.f_50327_, METAL);
        reg(Blocks.f_50326_, METAL);
        reg(Blocks.f_50332_, METAL);
        reg(Blocks.f_50256_, METAL);
        reg(Blocks.f_152477_, METAL);
        reg(Blocks.f_152478_, METAL);
        reg(Blocks.f_152476_, METAL);
        reg(Blocks.f_50322_, METAL);
        reg(Blocks.f_50323_, METAL);
        reg(Blocks.f_50324_, METAL);

        reg(Blocks.f_50080_, STONE);
        reg(Blocks.f_50141_, STONE);
        reg(Blocks.f_50135_, STONE);
        reg(Blocks.f_50136_, STONE);
        reg(Blocks.f_50129_, STONE);
        reg(Blocks.f_152544_, STONE);
        reg(Blocks.f_152537_, STONE);
        reg(Blocks.f_152588_, STONE);
        reg(Blocks.f_152497_, STONE);
        reg(Blocks.f_50259_, STONE);
        reg(Blocks.f_49994_, STONE);
        reg(Blocks.f_50062_, STONE);
        reg(Blocks.f_220844_, STONE);
        reg(Blocks.f_220843_, STONE);
        reg(Blocks.f_220834_, STONE);
        reg(Blocks.f_50706_, STONE);
        reg(Blocks.f_50195_, STONE);

        // Tag rules are checked only after the exact registry misses, so a block listed with reg
        // keeps its own props even if it is also in one of these tags.
        tag(BlockTags.f_144274_, STONE);
        tag(BlockTags.f_13029_, STONE);
        tag(BlockTags.f_13061_, STONE);
        tag(BlockTags.f_13062_, STONE);
        tag(BlockTags.f_13091_, STONE);

        tag(BlockTags.f_198156_, CERAMIC);
        reg(Blocks.f_50076_, CERAMIC);
        reg(Blocks.f_50193_, CERAMIC);
        reg(Blocks.f_50410_, CERAMIC);
        reg(Blocks.f_50197_, CERAMIC);
        reg(Blocks.f_50452_, CERAMIC);
        reg(Blocks.f_50713_, CERAMIC);
        reg(Blocks.f_50712_, CERAMIC);

        reg(Blocks.f_50542_, CONCRETE);
        reg(Blocks.f_50543_, CONCRETE);
        reg(Blocks.f_50544_, CONCRETE);
        reg(Blocks.f_50545_, CONCRETE);
        reg(Blocks.f_50494_, CONCRETE);
        reg(Blocks.f_50495_, CONCRETE);
        reg(Blocks.f_50496_, CONCRETE);
        reg(Blocks.f_50497_, CONCRETE);
        reg(Blocks.f_50498_, CONCRETE);
        reg(Blocks.f_50499_, CONCRETE);
        reg(Blocks.f_50500_, CONCRETE);
        reg(Blocks.f_50501_, CONCRETE);
        reg(Blocks.f_50502_, CONCRETE);
        reg(Blocks.f_50503_, CONCRETE);
        reg(Blocks.f_50504_, CONCRETE);
        reg(Blocks.f_50505_, CONCRETE);
        reg(Blocks.f_50506_, CONCRETE);
        reg(Blocks.f_50507_, CONCRETE);
        reg(Blocks.f_50508_, CONCRETE);
        reg(Blocks.f_50509_, CONCRETE);
        reg(Blocks.f_50510_, CONCRETE);
        reg(Blocks.f_50511_, CONCRETE);
        reg(Blocks.f_50512_, CONCRETE);
        reg(Blocks.f_50513_, CONCRETE);
        reg(Blocks.f_50514_, CONCRETE);
        reg(Blocks.f_50515_, CONCRETE);
        reg(Blocks.f_50516_, CONCRETE);
        reg(Blocks.f_50517_, CONCRETE);
        reg(Blocks.f_50518_, CONCRETE);
        reg(Blocks.f_50519_, CONCRETE);
        reg(Blocks.f_50573_, CONCRETE);
        reg(Blocks.f_50574_, CONCRETE);

        // The wood tags are added after the stone and ceramic tags, so a block in both a stone tag
        // and a wood tag resolves to STONE.
        tag(BlockTags.f_13090_, WOOD);
        tag(BlockTags.f_13106_, WOOD);
        tag(BlockTags.f_13098_, WOOD);
        tag(BlockTags.f_13095_, WOOD);
        tag(BlockTags.f_13102_, WOOD);
        tag(BlockTags.f_13096_, WOOD);
        tag(BlockTags.f_13097_, WOOD);
        tag(BlockTags.f_13092_, WOOD);
        tag(BlockTags.f_13100_, WOOD);
        reg(Blocks.f_256831_, WOOD);
        reg(Blocks.f_256740_, WOOD);
        reg(Blocks.f_50078_, WOOD);
        reg(Blocks.f_50087_, WOOD);
        reg(Blocks.f_50325_, WOOD);
        reg(Blocks.f_50618_, WOOD);
        reg(Blocks.f_50155_, WOOD);
        reg(Blocks.f_50616_, WOOD);
        reg(Blocks.f_50091_, WOOD);
        reg(Blocks.f_50622_, WOOD);
        reg(Blocks.f_50621_, WOOD);
        reg(Blocks.f_50617_, WOOD);
        reg(Blocks.f_50625_, WOOD);
        reg(Blocks.f_50715_, WOOD);
        reg(Blocks.f_50065_, WOOD);
        reg(Blocks.f_50131_, WOOD);

        reg(Blocks.f_50058_, GLASS);
        reg(Blocks.f_152498_, GLASS);
        reg(Blocks.f_50147_, GLASS);
        reg(Blocks.f_50148_, GLASS);
        reg(Blocks.f_50202_, GLASS);
        reg(Blocks.f_50203_, GLASS);
        reg(Blocks.f_50204_, GLASS);
        reg(Blocks.f_50205_, GLASS);
        reg(Blocks.f_50206_, GLASS);
        reg(Blocks.f_50207_, GLASS);
        reg(Blocks.f_50208_, GLASS);
        reg(Blocks.f_50209_, GLASS);
        reg(Blocks.f_50210_, GLASS);
        reg(Blocks.f_50211_, GLASS);
        reg(Blocks.f_50212_, GLASS);
        reg(Blocks.f_50213_, GLASS);
        reg(Blocks.f_50214_, GLASS);
        reg(Blocks.f_50215_, GLASS);
        reg(Blocks.f_50185_, GLASS);
        reg(Blocks.f_50303_, GLASS);
        reg(Blocks.f_50304_, GLASS);
        reg(Blocks.f_50305_, GLASS);
        reg(Blocks.f_50306_, GLASS);
        reg(Blocks.f_50307_, GLASS);
        reg(Blocks.f_50361_, GLASS);
        reg(Blocks.f_50362_, GLASS);
        reg(Blocks.f_50363_, GLASS);
        reg(Blocks.f_50364_, GLASS);
        reg(Blocks.f_50365_, GLASS);
        reg(Blocks.f_50366_, GLASS);
        reg(Blocks.f_50367_, GLASS);
        reg(Blocks.f_50368_, GLASS);
        reg(Blocks.f_50369_, GLASS);
        reg(Blocks.f_50370_, GLASS);
        reg(Blocks.f_50371_, GLASS);
        reg(Blocks.f_50273_, GLASS);

        tag(BlockTags.f_13047_, ICE);
        reg(Blocks.f_50449_, ICE);
        reg(Blocks.f_50127_, ICE);
        reg(Blocks.f_50125_, ICE);

        tag(BlockTags.f_13089_, ORGANIC);
        tag(BlockTags.f_13035_, ORGANIC);
        reg(Blocks.f_50180_, ORGANIC);
        reg(Blocks.f_50181_, ORGANIC);
        reg(Blocks.f_50182_, ORGANIC);
        reg(Blocks.f_50335_, ORGANIC);
        reg(Blocks.f_50577_, ORGANIC);
        reg(Blocks.f_50716_, ORGANIC);
        reg(Blocks.f_50374_, ORGANIC);
        reg(Blocks.f_50719_, ORGANIC);
        reg(Blocks.f_50720_, ORGANIC);
        reg(Blocks.f_50717_, ORGANIC);
        reg(Blocks.f_50718_, ORGANIC);
        reg(Blocks.f_50033_, ORGANIC);
        reg(Blocks.f_50128_, ORGANIC);
        reg(Blocks.f_50191_, ORGANIC);
        reg(Blocks.f_152541_, ORGANIC);
        reg(Blocks.f_152542_, ORGANIC);
        reg(Blocks.f_50056_, ORGANIC);
        reg(Blocks.f_50057_, ORGANIC);
    }

    private BlockHeatConductors() {
    }

    public static void registerBlock(Block block, double conductivity, double transferRate, double attractionWeight, int sourceTemperature) {
        // Builds a fresh ThermalProps on each call and replaces any existing exact entry for the
        // block, built-in ones included.
        REGISTRY.put(block, new ThermalProps(conductivity, transferRate, attractionWeight, sourceTemperature));
    }

    public static void registerBlockTag(TagKey<Block> tag, double conductivity, double transferRate, double attractionWeight, int sourceTemperature) {
        // The rule is appended to the end of TAG_RULES, so it only takes effect for blocks that no
        // exact entry and no earlier tag rule already cover.
        TAG_RULES.add(Map.entry(tag, new ThermalProps(conductivity, transferRate, attractionWeight, sourceTemperature)));
    }

    public static void registerConditional(Block block, Predicate<BlockState> condition, ThermalProps props) {
        // The props go into the ordinary registry, so they replace any earlier exact entry and get
        // returns them whatever the predicate says; only isHeatSource, and through it
        // getSourceTemperature, consults the predicate.
        REGISTRY.put(block, props);
        CONDITIONAL_SOURCES.put(block, condition);
    }

    private static void reg(Block block, ThermalProps props) {
        REGISTRY.put(block, props);
    }

    private static void tag(TagKey<Block> tag, ThermalProps props) {
        TAG_RULES.add(Map.entry(tag, props));
    }

    public static double getConductivity(BlockState state) {
        return get(state).conductivity();
    }

    public static ThermalProps get(BlockState state) {
        // Resolution order is exact block entry, then the first matching tag rule in insertion
        // order, then AIR or OTHER; a block with its own reg entry never reaches the tag loop.
        ThermalProps reg = REGISTRY.get(state.m_60734_());
        if (reg != null) return reg;

        for (Map.Entry<TagKey<Block>, ThermalProps> rule : TAG_RULES) {
            if (state.m_204336_(rule.getKey())) return rule.getValue();
        }

        // This line is reached only when neither the registry nor any tag matched; the state check
        // here chooses between the AIR and OTHER constants.
        if (state.m_60795_()) return AIR;
        return OTHER;
    }

    public static double getTransferRate(BlockState state) {
        return get(state).transferRate();
    }

    public static double getAttractionWeight(BlockState state) {
        return get(state).attractionWeight();
    }

    public static int getSourceTemperature(BlockState state) {
        // A state that fails isHeatSource reports 0 even when its props hold a nonzero source
        // temperature, for example a conditional source whose predicate is false.
        if (!isHeatSource(state)) return 0;
        return get(state).sourceTemperature();
    }

    public static boolean isHeatSource(BlockState state) {
        Predicate<BlockState> cond = CONDITIONAL_SOURCES.get(state.m_60734_());
        // A failing predicate vetoes the source outright, but a passing one only lets the
        // remaining checks run, so it cannot make a block a source on its own.
        if (cond != null && !cond.test(state)) return false;

        // An unlit campfire gives off no heat
        if (state.m_60734_() instanceof CampfireBlock
                && state.m_61138_(CampfireBlock.f_51227_)
                && !state.m_61143_(CampfireBlock.f_51227_)) {
            return false;
        }

        // The final answer comes from the resolved props, so blocks that fall back to AIR or OTHER
        // follow those constants.
        return get(state).isHeatSource();
    }

    public static int getExpectedParticleCount(double transferRate) {
        // The clamp keeps a zero or negative rate from dividing by zero; at 1e-9 the quotient is
        // about 5e8, which still fits in an int.
        double safeRate = Math.max(transferRate, 1.0e-9);
        // The result is six times floor((1 + rate) / (2 * rate)), never below 6. For rate 0.025,
        // 1.025 / 0.05 = 20.5, which floors to 20, giving 120. For rate 0.10, 1.1 / 0.2 = 5.5,
        // which floors to 5, giving 30. At rate 1.0 or above the quotient is at most 1, so the
        // result is 6.
        return 6 * Math.max(1, (int) Math.floor((1.0 + safeRate) / (2.0 * safeRate)));
    }
}
