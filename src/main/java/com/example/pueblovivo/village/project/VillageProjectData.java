/*
 * Holds all village projects of one level in a map keyed by project id, in the order they were
 * added. They are saved as the "Projects" list under NAME. put, completeOtherActive and remove
 * each call m_77762_ themselves. Callers that change a returned VillageProject in place call
 * markDirtyNow. Per-village queries filter the whole map by village id on each call.
 */
package com.example.pueblovivo.village.project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The village projects of one level, in creation order, saved in that level's data storage. */
public final class VillageProjectData extends SavedData {
    private static final String NAME = "pueblovivo_projects";
    private final Map<String, VillageProject> projects = new LinkedHashMap<>();

    public static VillageProjectData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageProjectData::load, VillageProjectData::new, NAME);
    }

    private static VillageProjectData load(CompoundTag tag) {
        VillageProjectData data = new VillageProjectData();
        // The 10 asks for compound entries, the form in which each project is saved.
        ListTag list = tag.m_128437_("Projects", 10);
        for (int i = 0; i < list.size(); i++) {
            VillageProject project = VillageProject.load(list.m_128728_(i));
            // Writes straight into the map, so loading does not go through put.
            data.projects.put(project.id(), project);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        projects.values().forEach(project -> list.add(project.save()));
        tag.m_128365_("Projects", list);
        return tag;
    }

    public void put(VillageProject project) {
        projects.put(project.id(), project);
        m_77762_();
    }

    /** A copy, so completion callbacks may add projects while the builder walks it. */
    public List<VillageProject> all() {
        return new ArrayList<>(projects.values());
    }

    public List<VillageProject> projectsForVillage(String villageId) {
        // Stream.toList builds a new unmodifiable list, so a caller can loop over it while the map
        // changes but cannot add to it.
        return projects.values().stream().filter(project -> project.villageId().equals(villageId)).toList();
    }

    public Optional<VillageProject> latestActiveForVillage(String villageId) {
        // Keeps the last open project in creation order. With A open, B completed and C open, C is
        // returned.
        VillageProject latest = null;
        for (VillageProject project : projectsForVillage(villageId)) {
            if (!project.completed()) {
                latest = project;
            }
        }
        return Optional.ofNullable(latest);
    }

    /** Closes the village's other open projects, without completion effects. */
    public void completeOtherActive(String villageId, String keepProjectId) {
        // Projects that are already completed are set again, which changes nothing. A keep id from
        // another village closes every project of this village.
        for (VillageProject project : projectsForVillage(villageId)) {
            if (!project.id().equals(keepProjectId)) {
                project.setCompleted(true);
            }
        }
        m_77762_();
    }

    /** Removes the project only when it belongs to that village. */
    public boolean remove(String villageId, String projectId) {
        VillageProject project = projects.get(projectId);
        // An unknown id, or one belonging to another village, leaves the map unchanged and returns
        // false.
        if (project == null || !project.villageId().equals(villageId)) {
            return false;
        }
        projects.remove(projectId);
        m_77762_();
        return true;
    }

    public void markDirtyNow() {
        m_77762_();
    }
}
