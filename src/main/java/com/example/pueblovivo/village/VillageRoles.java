/*
 * Reads and writes a villager's role, task and task project as strings in its persistent data,
 * under keys prefixed PuebloVivo. A blank role counts as unassigned, so assigning an empty or
 * whitespace role clears it.
 */
package com.example.pueblovivo.village;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/** A villager's role and current task, kept in its persistent data. */
public final class VillageRoles {
    private static final String ROLE = "PuebloVivoRole";
    private static final String TASK = "PuebloVivoTask";
    private static final String TASK_PROJECT = "PuebloVivoTaskProject";

    private VillageRoles() {
    }

    public static String role(Villager villager) {
        return villager.getPersistentData().m_128461_(ROLE);
    }

    public static boolean hasRole(Villager villager, String role) {
        return role(villager).equals(role);
    }

    public static boolean isUnassigned(Villager villager) {
        return role(villager).isBlank();
    }

    public static void assign(Villager villager, String role) {
        villager.getPersistentData().m_128359_(ROLE, role);
    }

    /**
     * The task and its project id are always written together, so a new task never keeps the
     * project id of an earlier one.
     */
    public static void setTask(Villager villager, String task, String projectId) {
        CompoundTag data = villager.getPersistentData();
        data.m_128359_(TASK, task);
        data.m_128359_(TASK_PROJECT, projectId);
    }
}
