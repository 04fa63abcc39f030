package com.example.pueblovivo.village.project;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/**
 * One village work. The plan is built from type, start and end; its material bands follow the
 * index rules of VillageProjectEvents. Every block lands at the surface of its column, so a plan
 * lists each column bottom-up and the planned y only documents the intended height.
 */
public class VillageProject {
    private final String id;
    private final String villageId;
    private final String type;
    private final BlockPos start;
    private final BlockPos end;
    private final List<BlockPos> plannedPositions;
    private int progress;
    private int skipped;
    private boolean completed;
    private BlockPos deposit;
    private String creatorId = "";

    public VillageProject(String id, String villageId, String type, BlockPos start, BlockPos end) {
        this.id = id;
        this.villageId = villageId;
        this.type = type;
        this.start = start;
        this.end = end;
        this.plannedPositions = List.copyOf(plan(type, start, end));
    }

    public String id() {
        return id;
    }

    public String villageId() {
        return villageId;
    }

    public String type() {
        return type;
    }

    public List<BlockPos> plannedPositions() {
        return plannedPositions;
    }

    public int progress() {
        return progress;
    }

    public int skipped() {
        return skipped;
    }

    public boolean completed() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public BlockPos deposit() {
        return deposit;
    }

    public void setDeposit(BlockPos deposit) {
        this.deposit = deposit;
    }

    public String creatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void advance() {
        progress++;
    }

    /** A skipped position still moves the plan on. */
    public void skip() {
        progress++;
        skipped++;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", id);
        tag.m_128359_("Village", villageId);
        tag.m_128359_("Type", type);
        tag.m_128365_("Start", NbtUtils.m_129224_(start));
        tag.m_128365_("End", NbtUtils.m_129224_(end));
        tag.m_128405_("Progress", progress);
        tag.m_128405_("Skipped", skipped);
        tag.m_128379_("Completed", completed);
        if (deposit != null) {
            tag.m_128365_("Deposit", NbtUtils.m_129224_(deposit));
        }
        tag.m_128359_("Creator", creatorId);
        return tag;
    }

    public static VillageProject load(CompoundTag tag) {
        VillageProject project = new VillageProject(tag.m_128461_("Id"), tag.m_128461_("Village"), tag.m_128461_("Type"),
                NbtUtils.m_129239_(tag.m_128469_("Start")), NbtUtils.m_129239_(tag.m_128469_("End")));
        project.progress = tag.m_128451_("Progress");
        project.skipped = tag.m_128451_("Skipped");
        project.completed = tag.m_128471_("Completed");
        project.deposit = tag.m_128441_("Deposit") ? NbtUtils.m_129239_(tag.m_128469_("Deposit")) : null;
        project.creatorId = tag.m_128461_("Creator");
        return project;
    }

    /**
     * Band sizes (VillageProjectEvents): watchtower 20 logs, 9 cobblestone, torches; wheat_field
     * 20 fences (6x6 ring), seeds; small_house 25 cobblestone, 8 logs, 49 planks, torches; corral
     * 24 fences (7x7 ring), torches; well 9 cobblestone, 12 logs, 9 planks, torches; plaza 49
     * cobblestone (7x7), torches; repair_house 18 planks, logs. Walls and paths follow the line.
     */
    private static List<BlockPos> plan(String type, BlockPos s, BlockPos e) {
        List<BlockPos> p = new ArrayList<>();
        switch (type) {
            case "watchtower" -> {
                // Log corners of a 3x3 rise layer by layer, cobblestone closes the sides and floor.
                for (int y = 0; y < 5; y++) square(p, s, 1, y, true, false);
                for (int y = 0; y < 2; y++) square(p, s, 1, y, false, true);
                p.add(s);
                square(p, s, 1, 5, true, false);
            }
            case "wheat_field" -> {
                ring(p, s, -3, 2);
                fill(p, s, -2, 1, 0);
            }
            case "torch_zone", "repair_torches" -> {
                square(p, s, 4, 0, true, true);
            }
            case "small_house" -> {
                fill(p, s, -2, 2, 0);
                for (int y = 1; y <= 2; y++) square(p, s, 2, y, true, false);
                // Plank walls skip the door column (0, 2); the three other side middles stop a
                // layer lower, leaving openings at the top.
                for (int y = 1; y <= 4; y++) {
                    if (y > 2) square(p, s, 2, y, true, false);
                    for (BlockPos pos : edges(s, 2, y)) {
                        boolean middle = pos.m_123341_() == s.m_123341_() || pos.m_123343_() == s.m_123343_();
                        if (!pos.equals(s.m_7918_(0, y, 2)) && (y < 4 || !middle)) p.add(pos);
                    }
                }
                p.add(s.m_7918_(-1, 1, -1));
                p.add(s.m_7918_(1, 1, -1));
            }
            case "corral" -> {
                ring(p, s, -3, 3);
                square(p, s, 3, 1, true, false);
            }
            case "well" -> {
                fill(p, s, -1, 1, 0);
                for (int y = 1; y <= 3; y++) square(p, s, 1, y, true, false);
                square(p, s, 1, 4, true, false);
                square(p, s, 1, 1, false, true);
                p.add(s.m_7918_(0, 1, 0));
                square(p, s, 1, 5, true, false);
            }
            case "plaza" -> {
                fill(p, s, -3, 3, 0);
                square(p, s, 3, 1, true, false);
            }
            case "repair_house" -> {
                for (int y = 0; y < 3; y++) for (int dz = 0; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) p.add(s.m_7918_(dx, y, dz));
                for (int dx = -1; dx <= 1; dx++) p.add(s.m_7918_(dx, 3, 0));
            }
            default -> {
                // wall_line, repair_path and unknown types: the straight line from start to end.
                int dx = e.m_123341_() - s.m_123341_();
                int dy = e.m_123342_() - s.m_123342_();
                int dz = e.m_123343_() - s.m_123343_();
                int steps = Math.max(Math.abs(dx), Math.abs(dz));
                for (int i = 0; i <= steps; i++) {
                    double t = steps == 0 ? 0.0D : (double) i / steps;
                    p.add(s.m_7918_((int) Math.round(dx * t), (int) Math.round(dy * t), (int) Math.round(dz * t)));
                }
            }
        }
        return p;
    }

    /** Corners and/or side middles of the square of half-size r around s, at height y. */
    private static void square(List<BlockPos> p, BlockPos s, int r, int y, boolean corners, boolean middles) {
        for (int dx = -r; dx <= r; dx += r) for (int dz = -r; dz <= r; dz += r) {
            boolean corner = dx != 0 && dz != 0;
            if (corner ? corners : middles && (dx != 0 || dz != 0)) p.add(s.m_7918_(dx, y, dz));
        }
    }

    /** The non-corner border cells of the square of half-size r, at height y. */
    private static List<BlockPos> edges(BlockPos s, int r, int y) {
        List<BlockPos> cells = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            if ((Math.abs(dx) == r) != (Math.abs(dz) == r)) cells.add(s.m_7918_(dx, y, dz));
        }
        return cells;
    }

    private static void ring(List<BlockPos> p, BlockPos s, int from, int to) {
        for (int dx = from; dx <= to; dx++) for (int dz = from; dz <= to; dz++) {
            if (dx == from || dx == to || dz == from || dz == to) p.add(s.m_7918_(dx, 0, dz));
        }
    }

    private static void fill(List<BlockPos> p, BlockPos s, int from, int to, int y) {
        for (int dx = from; dx <= to; dx++) for (int dz = from; dz <= to; dz++) p.add(s.m_7918_(dx, y, dz));
    }
}
