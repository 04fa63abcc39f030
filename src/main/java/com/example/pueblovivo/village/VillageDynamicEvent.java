/*
 * Lists the village events, each with the id stored in VillageMemory, a title, an objective and a
 * story line; byId turns a stored id back into a constant.
 */
package com.example.pueblovivo.village;

public enum VillageDynamicEvent {
    /**
     * Declaration order matters: VillageDynamicEvents.evaluate tries events in this order.
     */
    PILLAGER_RUMORS("pillager_rumors", "Rumores de saqueadores",
            "Construye una muralla, una atalaya o una zona de antorchas.", "Dicen que hay saqueadores cerca..."),
    FOOD_SHORTAGE("food_shortage", "Escasez de comida",
            "Entrega " + VillageDynamicEvents.SHORTAGE_BREAD + " panes al Encargado de Contratos.", "Nos falta pan...");

    private final String id;
    private final String title;
    private final String objective;
    private final String storyLine;

    VillageDynamicEvent(String id, String title, String objective, String storyLine) {
        this.id = id;
        this.title = title;
        this.objective = objective;
        this.storyLine = storyLine;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public String objective() {
        return objective;
    }

    public String storyLine() {
        return storyLine;
    }

    /**
     * Null for "" or an unknown id.
     */
    public static VillageDynamicEvent byId(String id) {
        for (VillageDynamicEvent event : values()) {
            // A null or empty id equals no constant's id, so both give null, which callers read as
            // no active event.
            if (event.id.equals(id)) {
                return event;
            }
        }
        return null;
    }
}
