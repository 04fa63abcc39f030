/*
 * Draws a client-side village panel from one VillagePanelPacket. m_7856_ lays out eight tab
 * buttons, four specialization buttons and seven project buttons, and m_88315_ draws a wood panel,
 * a shared header and then the body for activeTab. Tab buttons change activeTab and call
 * refreshButtonVisibility, which sets f_93624_ on the project group only on PROYECTOS and on the
 * specialization group only on EXPANSION. Project buttons start a placement preview and
 * specialization buttons send a SelectSpecializationPacket to the server; both then call m_7379_.
 * Every position is an offset from left and top, which layout and render compute with the same
 * centering formula.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.SelectSpecializationPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.village.VillageAge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VillagePanelScreen extends Screen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/village_panel_v2.png");
    /**
     * Panel size: left and top center a box of this size, and every offset below assumes it, from
     * the tabs ending at left + 277 to the footer at top + 222.
     */
    private static final int PANEL_WIDTH = 292;
    private static final int PANEL_HEIGHT = 240;
    /**
     * Outer width of every metric bar; the fill can span at most BAR_WIDTH - 2 = 106 pixels inside
     * the one-pixel border.
     */
    private static final int BAR_WIDTH = 108;

    /**
     * Every label, metric and button flag reads this snapshot. It is final and nothing here
     * replaces it, so the panel keeps showing the values it was built with.
     */
    private final VillagePanelPacket packet;
    /**
     * Kept so refreshButtonVisibility can toggle each group as a whole; both lists are cleared at
     * the start of m_7856_.
     */
    private final List<Button> projectButtons = new ArrayList<>();
    private final List<Button> specializationButtons = new ArrayList<>();
    /**
     * Starts on RESUMEN and only tab buttons change it; it chooses both the body renderer and
     * which button group gets f_93624_ true.
     */
    private Tab activeTab = Tab.RESUMEN;

    public VillagePanelScreen(VillagePanelPacket packet) {
        super(Component.m_237113_("Panel de Ciudadanía"));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps the lists from still holding buttons from an earlier run of m_7856_
        // if it runs more than once.
        projectButtons.clear();
        specializationButtons.clear();

        // Centers the panel: with f_96543_ = 480, left = (480 - 292) / 2 = 94. m_88315_ repeats
        // this formula, so the two must change together or the buttons drift off the drawn panel.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // Tabs sit 33 pixels apart and are 32 pixels wide, leaving a one-pixel gap; the eighth
        // starts at tabX + 231 and ends at left + 277, inside the 292-pixel panel.
        int tabX = left + 14;
        int tabY = top + 34;
        addTabButton(Tab.RESUMEN, tabX, tabY);
        addTabButton(Tab.PROYECTOS, tabX + 33, tabY);
        addTabButton(Tab.RECURSOS, tabX + 66, tabY);
        addTabButton(Tab.POBLACION, tabX + 99, tabY);
        addTabButton(Tab.DEFENSA, tabX + 132, tabY);
        addTabButton(Tab.EXPANSION, tabX + 165, tabY);
        addTabButton(Tab.CRONICAS, tabX + 198, tabY);
        addTabButton(Tab.AYUDA, tabX + 231, tabY);

        // Specialization buttons at top + 168 overlap the second project row at top + 172;
        // refreshButtonVisibility keeps the two groups from being shown on the same tab.
        addSpecializationButton("Comida", "food", left + 18, top + 168);
        addSpecializationButton("Mina", "mining", left + 84, top + 168);
        addSpecializationButton("Comercio", "trade", left + 150, top + 168);
        addSpecializationButton("Defensa", "defense", left + 216, top + 168);

        // The last argument is the minimum stage: Atalaya and Pozo need stage 2 and Plaza needs
        // stage 3, on top of being listed in unlockedProjectIds.
        addProjectButton("Atalaya", "watchtower", left + 18, top + 150, 2);
        addProjectButton("Campo", "wheat_field", left + 84, top + 150, 1);
        addProjectButton("Antor.", "torch_zone", left + 150, top + 150, 1);
        addProjectButton("Casa", "small_house", left + 216, top + 150, 1);
        addProjectButton("Corral", "corral", left + 18, top + 172, 1);
        addProjectButton("Pozo", "well", left + 84, top + 172, 2);
        addProjectButton("Plaza", "plaza", left + 150, top + 172, 3);
        // Must run after every button is added so the group flags match the starting tab; on
        // RESUMEN both groups get f_93624_ false.
        refreshButtonVisibility();
    }

    /**
     * Each tab button captures its own Tab. A click switches activeTab and reapplies the group
     * flags, and the body changes on the next frame because rendering reads activeTab every time.
     */
    private void addTabButton(Tab tab, int x, int y) {
        this.m_142416_(Button.m_253074_(Component.m_237113_(tab.label), button -> {
            this.activeTab = tab;
            refreshButtonVisibility();
        }).m_252987_(x, y, 32, 16).m_253136_());
    }

    private void addProjectButton(String label, String projectType, int x, int y, int minStage) {
        Button button = Button.m_253074_(Component.m_237113_(label), clicked -> {
            // Hands the type id and the short button label to the placement preview, then calls
            // m_7379_ on this screen.
            ProjectPlacementPreviewRenderer.start(projectType, label);
            m_7379_();
        }).m_252987_(x, y, 60, 18).m_253136_();
        // True only when a village is present, stage >= minStage and projectType is in
        // unlockedProjectIds; at stage 1 Pozo (minStage 2) stays false even if it is unlocked. It
        // is computed once here from the fixed packet.
        button.f_93623_ = packet.hasVillage() && packet.stage() >= minStage && packet.unlockedProjectIds().contains(projectType);
        projectButtons.add(this.m_142416_(button));
    }

    private void addSpecializationButton(String label, String specializationId, int x, int y) {
        Button button = Button.m_253074_(Component.m_237113_(label), clicked -> {
            // The id string ("food", "mining", "trade", "defense") is what reaches the server; the
            // label is only display text.
            PuebloNetwork.sendToServer(new SelectSpecializationPacket(specializationId));
            m_7379_();
        }).m_252987_(x, y, 60, 18).m_253136_();
        // Depends only on whether a village is present; specializations get no stage or unlock
        // check.
        button.f_93623_ = packet.hasVillage();
        specializationButtons.add(this.m_142416_(button));
    }

    private void refreshButtonVisibility() {
        // Both flags require a village, so with no village neither group's f_93624_ is set on any
        // tab, which matches the body showing only the "ninguna registrada" notice.
        boolean showProjects = packet.hasVillage() && activeTab == Tab.PROYECTOS;
        boolean showSpecializations = packet.hasVillage() && activeTab == Tab.EXPANSION;
        projectButtons.forEach(button -> button.f_93624_ = showProjects);
        specializationButtons.forEach(button -> button.f_93624_ = showSpecializations);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: m_280273_ first, then the panel and text, and super.m_88315_ last, so
        // what the base class draws lands over the panel rather than under it.
        this.m_280273_(graphics);

        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        renderPanel(graphics, left, top);
        renderContents(graphics, left, top);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPanel(GuiGraphics graphics, int left, int top) {
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
    }

    private void renderContents(GuiGraphics graphics, int left, int top) {
        // The title and tab heading are drawn on every tab and even without a village; only the
        // body below depends on packet.hasVillage().
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFEEDC9A, false);
        graphics.m_280056_(this.f_96547_, activeTab.title, left + 18, top + 58, 0xFFFFE0A3, false);

        // Without a village the tab body is skipped entirely, and only the two notice lines and
        // the footer appear.
        if (!packet.hasVillage()) {
            drawClipped(graphics, "Aldea cercana: ninguna registrada", left + 18, top + 82, 220, 0xFFE8D8BA);
            drawClipped(graphics, "Acércate a una aldea escaneada.", left + 18, top + 97, 220, 0xFFB8A889);
            renderFooter(graphics, left, top);
            return;
        }

        // y = top + 76 is the village line. Each tab body starts 18 below it at top + 94, and the
        // break limits in renderProyectos and renderExpansion are measured against that start.
        int y = top + 76;
        drawClipped(graphics, packet.villageName() + "  (" + packet.distance() + "m)", left + 18, y, 142, 0xFFE8F5D1);
        VillageAge age = VillageAge.fromStage(packet.stage());
        // The age column starts at left + 174 (292 - 118) and is clipped to 98 so it ends at left
        // + 272. The village name, clipped to 142, ends at left + 160, left of that column.
        drawClipped(graphics, "Edad " + packet.stage() + ": " + age.label(), left + PANEL_WIDTH - 118, y, 98, 0xFFB8C8B0);

        switch (activeTab) {
            case RESUMEN -> renderResumen(graphics, left, top, y + 18);
            case PROYECTOS -> renderProyectos(graphics, left, top, y + 18);
            case RECURSOS -> renderRecursos(graphics, left, top, y + 18);
            case POBLACION -> renderPoblacion(graphics, left, top, y + 18);
            case DEFENSA -> renderDefensa(graphics, left, top, y + 18);
            case EXPANSION -> renderExpansion(graphics, left, top, y + 18);
            case CRONICAS -> renderCronicas(graphics, left, top, y + 18);
            case AYUDA -> renderAyuda(graphics, left, top, y + 18);
        }
        renderFooter(graphics, left, top);
    }

    private void renderResumen(GuiGraphics graphics, int left, int top, int y) {
        // Two columns at left + 18 and left + 158, with rows 27 apart; each metric takes 11 pixels
        // of text plus a 6-pixel bar.
        renderMetric(graphics, left + 18, y, "Comida", packet.food(), packet.maxFood(), 0xFF356B34, 0xFF7BD65C);
        renderMetric(graphics, left + 158, y, "Seguridad", packet.security(), packet.maxSecurity(), 0xFF2D4E68, 0xFF63B8E8);
        y += 27;
        renderMetric(graphics, left + 18, y, "Prosperidad", packet.prosperity(), packet.maxProsperity(), 0xFF6A5426, 0xFFE0B64C);
        renderMetric(graphics, left + 158, y, "Miedo", packet.fear(), packet.maxFear(), 0xFF5B2730, 0xFFE85E6B);
        y += 27;
        // Trust uses the signed bar, whose midpoint is zero and whose fill color flips at zero;
        // see normalizeSigned.
        renderSignedMetric(graphics, left + 18, y, "Confianza", packet.trust(), packet.maxTrust());
        // The fill color comes from moraleColor, so this bar changes color with the morale ratio.
        renderMetric(graphics, left + 158, y, "Moral", packet.morale(), packet.maxMorale(), 0xFF3C4630, moraleColor());
        drawClipped(graphics, "Población: " + packet.population() + "  Camas: " + packet.beds(), left + 18, y + 28, 250, 0xFFE8D8BA);
        drawClipped(graphics, "Rasgo: " + packet.traitLabel(), left + 18, y + 40, 250, 0xFF93E69B);
        drawClipped(graphics, "Bioma: " + packet.biomeEconomyLabel(), left + 18, y + 52, 250, 0xFF93E6CF);
        drawClipped(graphics, "Siguiente: " + packet.nextAgeHint(), left + 18, y + 64, 250, 0xFFB8C8B0);
    }

    private void renderProyectos(GuiGraphics graphics, int left, int top, int y) {
        // With y = top + 94 the blueprint list starts at top + 124. After drawing at 124 and 135,
        // lineY becomes 146 > 138, so at most two lines fit above the "Construir:" label at top +
        // 139 and the buttons at top + 150.
        drawClipped(graphics, "Proyectos: " + packet.activeProjects() + " activos / " + packet.completedProjects() + " terminados", left + 18, y, 250, 0xFFE8D8BA);
        drawClipped(graphics, "Cofre: " + packet.depositLabel(), left + 18, y + 12, 250, 0xFFB8C8B0);
        int lineY = y + 30;
        for (String line : packet.blueprintLines()) {
            // The color depends on the line's leading status tag; see blueprintColor.
            int color = blueprintColor(line);
            drawClipped(graphics, line, left + 18, lineY, 250, color);
            lineY += 11;
            if (lineY > top + 138) break;
        }
        graphics.m_280056_(this.f_96547_, "Construir:", left + 18, top + 139, 0xFFFFD36A, false);
    }

    private void renderRecursos(GuiGraphics graphics, int left, int top, int y) {
        graphics.m_280056_(this.f_96547_, "Madera: " + packet.woodStored(), left + 18, y, 0xFFE8D8BA, false);
        // Stone is shown as one total of cobblestone and stone bricks.
        graphics.m_280056_(this.f_96547_, "Piedra: " + (packet.cobblestoneStored() + packet.stoneBricksStored()), left + 120, y, 0xFFE8D8BA, false);
        graphics.m_280056_(this.f_96547_, "Comida: " + packet.foodStored(), left + 18, y + 14, 0xFFB8C8B0, false);
        graphics.m_280056_(this.f_96547_, "Hierro: " + packet.ironStored(), left + 120, y + 14, 0xFFB8C8B0, false);
        graphics.m_280056_(this.f_96547_, "Antorchas: " + packet.torchesStored(), left + 18, y + 28, 0xFFB8C8B0, false);
        graphics.m_280056_(this.f_96547_, "Herramientas: " + packet.toolsStored(), left + 120, y + 28, 0xFFB8C8B0, false);
        graphics.m_280056_(this.f_96547_, "Esmeraldas: " + packet.emeraldsStored(), left + 18, y + 42, 0xFF93E69B, false);
        drawClipped(graphics, "Depósito: " + packet.depositLabel(), left + 18, y + 62, 250, 0xFFFFD36A);
    }

    private void renderPoblacion(GuiGraphics graphics, int left, int top, int y) {
        graphics.m_280056_(this.f_96547_, "Aldeanos: " + packet.population(), left + 18, y, 0xFFE8D8BA, false);
        graphics.m_280056_(this.f_96547_, "Camas detectadas: " + packet.beds(), left + 18, y + 14, 0xFFB8C8B0, false);
        // Clamped at zero: 5 beds and 7 villagers show 0, not -2.
        graphics.m_280056_(this.f_96547_, "Capacidad libre estimada: " + Math.max(0, packet.beds() - packet.population()), left + 18, y + 28, 0xFF93E69B, false);
        graphics.m_280056_(this.f_96547_, "Comida comunitaria: " + packet.food(), left + 18, y + 48, 0xFFFFD36A, false);
        graphics.m_280056_(this.f_96547_, "Moral comunitaria: " + packet.morale(), left + 18, y + 62, moraleColor(), false);
    }

    private void renderDefensa(GuiGraphics graphics, int left, int top, int y) {
        renderMetric(graphics, left + 18, y, "Seguridad", packet.security(), packet.maxSecurity(), 0xFF2D4E68, 0xFF63B8E8);
        renderMetric(graphics, left + 158, y, "Miedo", packet.fear(), packet.maxFear(), 0xFF5B2730, 0xFFE85E6B);
        // These lines start at y + 34 to clear the two metrics above, whose bars sit at y + 11.
        graphics.m_280056_(this.f_96547_, "Gólems: " + packet.golems(), left + 18, y + 34, 0xFFE8D8BA, false);
        graphics.m_280056_(this.f_96547_, "Amenaza: " + threatLabel(), left + 18, y + 48, threatColor(), false);
        graphics.m_280056_(this.f_96547_, "Emergencia: " + (packet.emergency() ? "sí" : "no"), left + 18, y + 62, packet.emergency() ? 0xFFFFD36A : 0xFF93E69B, false);
        drawClipped(graphics, packet.biomeEconomyDescription(), left + 18, y + 76, 250, 0xFFB8C8B0);
    }

    /**
     * Only levels 1 to 3 have their own text; 0, negatives and anything above 3 fall to "calma".
     */
    private String threatLabel() {
        return switch (packet.threatLevel()) {
            case 1 -> "rumores";
            case 2 -> "explorador";
            case 3 -> "mini incursión";
            default -> "calma";
        };
    }

    /**
     * Uses the same cases as threatLabel, so both must change together to keep each label paired
     * with its color.
     */
    private int threatColor() {
        return switch (packet.threatLevel()) {
            case 1 -> 0xFFFFD36A;
            case 2 -> 0xFFFF9B52;
            case 3 -> 0xFFFF6767;
            default -> 0xFF93E69B;
        };
    }

    private int moraleColor() {
        // The morale ratio from normalize picks one of three colors, split at 0.28 and 0.55; 40 of
        // 100 gives 0.40 and so 0xFFFFD36A.
        float morale = normalize(packet.morale(), packet.maxMorale());
        if (morale < 0.28F) {
            return 0xFFFF6767;
        }
        if (morale < 0.55F) {
            return 0xFFFFD36A;
        }
        return 0xFF93E69B;
    }

    private void renderExpansion(GuiGraphics graphics, int left, int top, int y) {
        VillageAge age = VillageAge.fromStage(packet.stage());
        drawClipped(graphics, "Edad actual: " + packet.stage() + " - " + age.label(), left + 18, y, 250, 0xFFE8D8BA);
        drawClipped(graphics, "Desbloquea: " + age.unlocks(), left + 18, y + 13, 250, 0xFFFFD36A);
        // Requirement lines start at top + 123 and step by 11. After lines at 123, 134 and 145,
        // lineY reaches 156 > 153, so at most three are drawn before the specialization label at
        // top + 156 and the buttons at top + 168.
        int lineY = y + 29;
        for (String line : packet.ageRequirementLines()) {
            // Only lines that begin with "[OK]" get 0xFF93E69B; every other line uses 0xFFE8D8BA.
            int color = line.startsWith("[OK]") ? 0xFF93E69B : 0xFFE8D8BA;
            drawClipped(graphics, line, left + 18, lineY, 250, color);
            lineY += 11;
            if (lineY > top + 153) break;
        }
        graphics.m_280056_(this.f_96547_, "Especialización: " + packet.specializationLabel(), left + 18, top + 156, 0xFFFFD36A, false);
    }

    private void renderCronicas(GuiGraphics graphics, int left, int top, int y) {
        // An empty list shows two hint lines instead of entries.
        if (packet.chronicleEntries().isEmpty()) {
            graphics.m_280056_(this.f_96547_, "Aún no hay crónicas escritas.", left + 18, y, 0xFFB8C8B0, false);
            graphics.m_280056_(this.f_96547_, "Construye, protege y ayuda a la aldea.", left + 18, y + 14, 0xFFFFD36A, false);
            return;
        }

        // Shows at most the last six entries, oldest of them first: with 9 entries, start is 3 and
        // entries 3 through 8 are drawn 13 pixels apart; fewer than six entries gives start 0.
        int start = Math.max(0, packet.chronicleEntries().size() - 6);
        int lineY = y;
        for (int i = start; i < packet.chronicleEntries().size(); i++) {
            drawClipped(graphics, packet.chronicleEntries().get(i), left + 18, lineY, 250, 0xFFE8D8BA);
            lineY += 13;
        }
    }

    /**
     * Fixed two-column help text, with steps at left + 18 and hints at left + 154, each clipped
     * near 120 pixels. Line pairs step 12 and then 14, and the last two lines use width 248 to
     * span both columns.
     */
    private void renderAyuda(GuiGraphics graphics, int left, int top, int y) {
        int leftCol = left + 18;
        int rightCol = left + 154;
        drawClipped(graphics, "Inicio rápido", leftCol, y, 116, 0xFFFFE0A3);
        drawClipped(graphics, "Consejo", rightCol, y, 116, 0xFFFFE0A3);
        int lineY = y + 16;
        drawClipped(graphics, "0. Libro + Shift clic", leftCol, lineY, 120, 0xFFFFD36A);
        drawClipped(graphics, "Encargado:", rightCol, lineY, 120, 0xFFFFD36A);
        lineY += 12;
        drawClipped(graphics, "   en suelo de aldea.", leftCol, lineY, 120, 0xFFE8D8BA);
        drawClipped(graphics, "misiones/contratos", rightCol, lineY, 120, 0xFFB8C8B0);
        lineY += 14;
        drawClipped(graphics, "1. Entrega 8 panes.", leftCol, lineY, 120, 0xFFE8D8BA);
        drawClipped(graphics, "Constructor:", rightCol, lineY, 120, 0xFFFFD36A);
        lineY += 12;
        drawClipped(graphics, "2. Marca almacén.", leftCol, lineY, 120, 0xFFE8D8BA);
        drawClipped(graphics, "obras/almacén", rightCol, lineY, 120, 0xFFB8C8B0);
        lineY += 14;
        drawClipped(graphics, "3. Crea defensa.", leftCol, lineY, 120, 0xFFE8D8BA);
        drawClipped(graphics, "Guardián:", rightCol, lineY, 120, 0xFFFFD36A);
        lineY += 12;
        drawClipped(graphics, "4. Construye casas.", leftCol, lineY, 120, 0xFFE8D8BA);
        drawClipped(graphics, "miedo/amenazas", rightCol, lineY, 120, 0xFFB8C8B0);
        lineY += 14;
        drawClipped(graphics, "5. Elige especialización.", leftCol, lineY, 248, 0xFFE8D8BA);
        lineY += 17;
        drawClipped(graphics, "Tip: habla con cada miembro cuando te atasques.", leftCol, lineY, 248, 0xFF93E69B);
    }

    private String nextAgeHint() {
        if (packet.stage() <= 0) {
            return "Siguiente: más confianza y menos miedo.";
        }
        if (packet.stage() == 1) {
            return "Siguiente: comida alta para llegar a Villa.";
        }
        if (packet.stage() == 2) {
            return "Siguiente: seguridad fuerte y miedo controlado.";
        }
        if (packet.stage() == 3) {
            return "Siguiente: comida, seguridad, prosperidad y confianza altas.";
        }
        return "Edad máxima alcanzada.";
    }

    private void renderFooterState(GuiGraphics graphics, int left, int top) {
        int y = top + PANEL_HEIGHT - 34;
        graphics.m_280056_(this.f_96547_, "Emergencia: " + (packet.emergency() ? "sí" : "no"), left + 18, y, packet.emergency() ? 0xFFFFD36A : 0xFF93E69B, false);
        graphics.m_280056_(this.f_96547_, "Estado: " + villageState(), left + 128, y, stateColor(), false);
    }

    /**
     * Draws "label: value", then a bar 11 pixels lower filled by value / max clamped to 0..1.
     */
    private void renderMetric(GuiGraphics graphics, int x, int y, String label, int value, int max, int backColor, int fillColor) {
        graphics.m_280056_(this.f_96547_, label + ": " + value, x, y, 0xFFE8D8BA, false);
        renderBar(graphics, x, y + 11, normalize(value, max), backColor, fillColor);
    }

    private void renderSignedMetric(GuiGraphics graphics, int x, int y, String label, int value, int max) {
        graphics.m_280056_(this.f_96547_, label + ": " + value, x, y, 0xFFE8D8BA, false);
        // The fill color follows the sign: value >= 0 uses 0xFF78D889 and negatives use
        // 0xFFE85E6B, over the back color 0xFF493029.
        renderBar(graphics, x, y + 11, normalizeSigned(value, max), 0xFF493029, value >= 0 ? 0xFF78D889 : 0xFFE85E6B);
    }

    private void renderBar(GuiGraphics graphics, int x, int y, float progress, int backColor, int fillColor) {
        // Three m_280509_ calls stack: a BAR_WIDTH by 6 rectangle in 0xFF06100C, backColor inset
        // one pixel on each side, then fillColor over the left part of that inset.
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + 6, 0xFF06100C);
        graphics.m_280509_(x + 1, y + 1, x + BAR_WIDTH - 1, y + 5, backColor);
        // The fill spans up to 106 pixels; progress 0.5 gives round(53.0) = 53, and the clamp
        // keeps it within 0..106 even if progress is out of range.
        int fill = Math.max(0, Math.min(BAR_WIDTH - 2, Math.round((BAR_WIDTH - 2) * progress)));
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, fillColor);
    }

    private void renderFooter(GuiGraphics graphics, int left, int top) {
        // Placed at left + 226, top + 222, near the bottom-right corner; it is drawn on every tab
        // and also when there is no village.
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        // All variable-length strings pass through here so they are cut to maxWidth before
        // drawing.
        String clipped = clip(text, maxWidth);
        graphics.m_280056_(this.f_96547_, clipped, x, y, color, false);
    }

    private String clip(String text, int maxWidth) {
        // Text that already fits is returned unchanged.
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        // Otherwise m_92834_ gets maxWidth minus the width of "...", and "..." is appended into
        // the reserved room. Math.max keeps that budget from going negative when maxWidth is
        // narrower than the ellipsis.
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
    }

    private float normalize(int value, int max) {
        // A max below 1 is treated as 1 so there is no division by zero. The ratio is clamped to
        // 0..1: 30 of 120 gives 0.25, and -5 of 120 gives 0.
        int safeMax = Math.max(1, max);
        return Math.max(0.0F, Math.min(1.0F, value / (float) safeMax));
    }

    private float normalizeSigned(int value, int max) {
        int safeMax = Math.max(1, max);
        // Maps -max..max onto 0..1: with max 100, -50 gives (-50 + 100) / 200 = 0.25, and 0 gives
        // 0.5, so the bar is half full at zero.
        return Math.max(0.0F, Math.min(1.0F, (value + safeMax) / (safeMax * 2.0F)));
    }

    private String villageState() {
        if (packet.abandoned()) {
            return "abandonada";
        }
        if (packet.emergency()) {
            return "en alerta";
        }
        return "estable";
    }

    private int stateColor() {
        if (packet.abandoned()) {
            return 0xFFFF7777;
        }
        if (packet.emergency()) {
            return 0xFFFFD36A;
        }
        return 0xFF93E69B;
    }

    /**
     * The color comes from the line's leading bracket tag; a line without any of the four tags at
     * its start gets 0xFF8D8170.
     */
    private int blueprintColor(String line) {
        if (line.startsWith("[completado]")) {
            return 0xFF93E69B;
        }
        if (line.startsWith("[en construcción]")) {
            return 0xFFFFD36A;
        }
        if (line.startsWith("[construible]")) {
            return 0xFFB8E6FF;
        }
        if (line.startsWith("[desbloqueado]")) {
            return 0xFFE8D8BA;
        }
        return 0xFF8D8170;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The order here does not set the button order, because m_7856_ places each tab explicitly.
     * label is the text on the 32-pixel tab button, and title is the heading drawn at top + 58.
     */
    private enum Tab {
        RESUMEN("R", "Resumen de la aldea"),
        PROYECTOS("P", "Proyectos"),
        RECURSOS("Rec", "Recursos"),
        POBLACION("Pob", "Población"),
        DEFENSA("Def", "Defensa"),
        EXPANSION("Edad", "Edades vivas"),
        CRONICAS("Cr", "Libro de Crónicas"),
        AYUDA("?", "Ayuda");

        private final String label;
        private final String title;

        Tab(String label, String title) {
            this.label = label;
            this.title = title;
        }
    }
}
