/*
 * Builds the Ponder tutorial scenes for the add-on's phones, radios and audio blocks, with one
 * public static method per scene that takes the SceneBuilder and SceneBuildingUtil it is given.
 * Every method follows the same sequence: set a title, lay a 5×5 base plate, reveal blocks a
 * section at a time, show timed text and control hints, and end with markAsFinished. No real
 * wiring, call or network runs inside a scene. Ringing, power, a fitted bell and the like are
 * faked by writing block-state properties directly through modifyBlock. The methods share no
 * state, and the only helper, stack, turns an item id into a stack for hints.
 */
package com.dorledor.client.ponder;

import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.radio.MicrophoneStandBlock;
import com.dorledor.radio.RadioAudioBlock;
import com.dorledor.radio.RadioBlock;
import com.dorledor.registry.TItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Сцены Ponder для блоков и предметов дополнения.
 */
public final class ConnectionScenes {

    /**
     * The class holds only static scene builders and one helper, so the private constructor keeps
     * it from being instantiated.
     */
    private ConnectionScenes() {}

    /**
     * Looks the item up in the built-in item registry by namespace and path, which lets hints show
     * items from other mods such as powergrid, create and create_radar by id alone. Each call
     * builds a new stack, so radioStation and radioAudio keep their stack in a local and reuse it
     * for both of their hints.
     */
    private static ItemStack stack(String ns, String path) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(ns, path)));
    }

    /** Телефонная линия: провод, клеммы, звон, прожиг. */
    public static void phoneLine(SceneBuilder scene, SceneBuildingUtil util) {
        // The first argument is the scene id. Every title and text in this file packs a Russian
        // and an English version into one string, joined by a bar with the Russian first, and
        // underscores wrap the words to highlight.
        scene.title("phone_line", "Телефонная линия|Telephone line");
        // Lays a 5×5 plate from x 0, z 0. Every grid position used in these scenes has x and z
        // between 0 and 4, and y 1 is the first layer above the plate.
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The two phones stand two blocks apart on the middle row, z 2, and the battery sits
        // between them at the front edge, z 4.
        BlockPos a = util.grid().at(1, 1, 2);
        BlockPos b = util.grid().at(3, 1, 2);
        BlockPos battery = util.grid().at(2, 1, 4);

        // Each phone is revealed on its own with a five-tick pause between, so they appear one
        // after the other before the first text.
        scene.world().showSection(util.select().position(a), Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(util.select().position(b), Direction.DOWN);
        scene.idle(10);

        // attachKeyFrame adds a jump point to the scene timeline at this text, so the viewer can
        // skip straight to the start of this topic.
        scene.overlay().showText(70).attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(a))
                .text("Телефон — электроприбор _Power Grid_. Две клеммы на задней стенке|"
                        + "Phones are _Power Grid_ devices with two terminals on the back");
        // Each idle after a text lasts ten ticks longer than the text is shown. Here the text
        // stays for 70 ticks and the idle is 80, leaving a 10-tick gap, so consecutive texts never
        // overlap.
        scene.idle(80);

        // The battery appears only after the first text, so it arrives together with the wiring
        // explanation.
        scene.world().showSection(util.select().position(battery), Direction.DOWN);
        scene.idle(10);

        // Aims at the south face of phone a, the side the text calls the back, where the two
        // terminals are.
        Vec3 terminals = util.vector().blockSurface(a, Direction.SOUTH);
        // Shows a right-click holding the powergrid wire for 50 ticks. No wire is ever placed in
        // the world, so the blocks stay unconnected and the line exists only in the text.
        scene.overlay().showControls(terminals, Pointing.DOWN, 50).rightClick()
                .withItem(stack("powergrid", "wire"));
        scene.idle(10);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(battery))
                .text("Соедините клеммы аппаратов и источник _проводом_: аппараты "
                        + "на одной линии могут звонить друг другу|"
                        + "Wire the terminals to a source: phones on one line can call each other");
        scene.idle(90);

        // The voltage limits appear only as text. Red marks it as a warning, and nothing in the
        // scene shows a phone burning out.
        scene.overlay().showText(70)
                .colored(PonderPalette.RED)
                .placeNearTarget()
                .pointAt(util.vector().topOf(battery))
                .text("Нужно не меньше _6 В_, а выше _250 В_ аппарат сгорит|"
                        + "At least _6 V_ is needed; above _250 V_ the phone burns out");
        scene.idle(80);

        // Звонок: снять трубку, набрать 5 цифр
        scene.addKeyframe();
        // A right-click hint with no item stands for an empty-handed click on phone a, which is
        // the handset pickup the next text describes.
        scene.overlay().showControls(util.vector().topOf(a), Pointing.DOWN, 40).rightClick();
        scene.idle(10);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(a))
                .text("ПКМ — снять трубку. Клик по верхней строке табло задаёт "
                        + "_свой номер_ из 5 цифр|"
                        + "Right-click picks up the handset. Click the display's top line "
                        + "to set _your number_ (5 digits)");
        scene.idle(90);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(a))
                .text("Наберите 5 цифр на диске — вызов уйдёт сам. _LShift_ — "
                        + "положить трубку|Dial 5 digits and the call goes out by itself. "
                        + "_LShift_ hangs up");
        scene.idle(90);

        // The scene sets RINGING on b directly instead of wiring a real call. It is switched back
        // off after the comparator text, so the ringing lasts only while the caller-number and
        // comparator texts are shown.
        scene.world().modifyBlock(b, s -> s.setValue(AbstractPhoneBlock.RINGING, true), false);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(b))
                .text("Принимающий аппарат звонит, а на табло виден _номер "
                        + "звонящего_|The receiving phone rings and shows _the caller's number_");
        scene.idle(90);

        scene.overlay().showText(60)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(b, Direction.EAST))
                .text("Компаратор у звонящего аппарата выдаёт сигнал _15_|"
                        + "A comparator next to a ringing phone outputs _15_");
        scene.idle(70);
        // Clearing RINGING puts phone b back into its idle state before the scene ends. Passing
        // false keeps this change free of block effects, like the change that started the ringing.
        scene.world().modifyBlock(b, s -> s.setValue(AbstractPhoneBlock.RINGING, false), false);
        // Every scene method in this file ends with markAsFinished, called after its final idle.
        scene.markAsFinished();
    }

    /** Колокольчик и окраска корпуса. */
    public static void phoneBell(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("phone_bell", "Колокольчик и окраска|Bell and dyeing");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // A single phone at the centre of the plate. Every bell, ringing and colour change below
        // targets this one position.
        BlockPos p = util.grid().at(2, 1, 2);
        scene.world().showSection(util.select().position(p), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(60)
                .placeNearTarget()
                .pointAt(util.vector().topOf(p))
                .text("Без колокольчика телефон звонит _тихим стреком_|"
                        + "Without a bell the phone only _chirps quietly_");
        scene.idle(70);

        // Shows a right-click holding a vanilla bell. The BELL state is set ten ticks later, once
        // the hint has started.
        scene.overlay().showControls(util.vector().topOf(p), Pointing.DOWN, 40).rightClick()
                .withItem(new ItemStack(Items.BELL));
        scene.idle(10);

        // Passing true shows the bell fitting with block effects. The ringing changes just after
        // it pass false and are shown without effects.
        scene.world().modifyBlock(p, s -> s.setValue(AbstractPhoneBlock.BELL, true), true);
        scene.overlay().showText(70)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(p, Direction.WEST))
                .text("ПКМ _колокольчиком_ ставит латунную чашку звонка под трубку|"
                        + "Right-click with a _bell_ to fit a brass gong under the handset");
        scene.idle(80);

        // Прозвенеть
        scene.world().modifyBlock(p, s -> s.setValue(AbstractPhoneBlock.RINGING, true), false);
        scene.overlay().showText(70)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(p, Direction.WEST))
                .text("Теперь при вызове чашка _дрожит_ и звенит, как у старого аппарата|"
                        + "Now the gong _shakes_ and rings like an old telephone");
        scene.idle(80);
        // RINGING is cleared after the 80-tick idle, so the gong seems to ring only while the
        // green text is on screen.
        scene.world().modifyBlock(p, s -> s.setValue(AbstractPhoneBlock.RINGING, false), false);

        // whileSneaking marks the click as made with Shift held. With no item the hint is
        // empty-handed, which matches the removal described in the text.
        scene.overlay().showControls(util.vector().topOf(p), Pointing.DOWN, 40)
                .rightClick().whileSneaking();
        scene.idle(10);
        scene.overlay().showText(60)
                .placeNearTarget()
                .pointAt(util.vector().topOf(p))
                .text("_Shift + ПКМ_ пустой рукой — снять колокольчик|"
                        + "_Shift + right-click_ with an empty hand removes the bell");
        scene.idle(70);

        // Opens a new keyframe without attaching it to a text, marking the start of the dyeing
        // part.
        scene.addKeyframe();
        scene.overlay().showControls(util.vector().topOf(p), Pointing.DOWN, 40)
                .rightClick().withItem(new ItemStack(Items.RED_DYE));
        scene.idle(10);
        // Writes the fixed value 15 into COLOR with block effects. setValue accepts only values
        // the property allows, so a value outside its range would throw.
        scene.world().modifyBlock(p, s -> s.setValue(AbstractPhoneBlock.COLOR, 15), true);
        scene.overlay().showText(60)
                .placeNearTarget()
                .pointAt(util.vector().topOf(p))
                .text("Любой _краситель_ перекрашивает корпус телефона|"
                        + "Any _dye_ recolours the phone's body");
        scene.idle(70);
        scene.markAsFinished();
    }

    /** Уличный телефон: без своего номера, звонок за жетон. */
    public static void payphone(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("payphone", "Уличный телефон|Payphone");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // This payphone sits at y 2, one block above the plate, and hangs on the north side of the
        // column revealed next.
        BlockPos p = util.grid().at(2, 2, 2);
        // Reveals a three-block column at x 2, z 3, from y 1 to y 3. The payphone at (2,2,2)
        // touches its middle block.
        scene.world().showSection(util.select().fromTo(2, 1, 3, 2, 3, 3), Direction.DOWN);
        scene.idle(5);
        // The payphone is revealed with Direction.NORTH, unlike the column, which uses DOWN, and
        // appears only after a five-tick pause.
        scene.world().showSection(util.select().position(p), Direction.NORTH);
        scene.idle(15);
        scene.overlay().showText(70)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(p, Direction.NORTH))
                .text("У уличного телефона _нет своего номера_: с него можно "
                        + "только позвонить|A payphone has _no number of its own_: "
                        + "it can only make calls");
        scene.idle(80);

        // Pointing.RIGHT places the hint beside the payphone's north face rather than above it.
        // The token shown is the create copper nugget, found by id.
        scene.overlay().showControls(util.vector().blockSurface(p, Direction.NORTH), Pointing.RIGHT, 50)
                .rightClick().withItem(stack("create", "copper_nugget"));
        scene.idle(10);
        scene.overlay().showText(70)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(p, Direction.NORTH))
                .text("Звонок стоит _жетон_ — по умолчанию медный самородок Create|"
                        + "A call costs a _token_, a Create copper nugget by default");
        scene.idle(80);

        scene.overlay().showText(70)
                .colored(PonderPalette.BLUE)
                .placeNearTarget()
                .pointAt(util.vector().topOf(p))
                .text("У принявшего звонок на табло пишется _«Неизвестный номер»_|"
                        + "The person you call sees _\"Unknown number\"_");
        scene.idle(80);
        scene.markAsFinished();
    }

    /** Служебный телефон: привязка к жителю. */
    public static void servicePhone(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("service_phone", "Служебный телефон|Service phone");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The phone at (2,1,2) and the lectern at (3,1,2) share a face, matching the text's rule
        // that the phone must stand right next to the job site.
        BlockPos phone = util.grid().at(2, 1, 2);
        BlockPos lectern = util.grid().at(3, 1, 2);

        scene.world().showSection(util.select().position(phone), Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(util.select().position(lectern), Direction.DOWN);

        // createEntity runs this factory with the scene's level. EntityType.create may return
        // null, so all setup is guarded by the null check and v is returned either way.
        ElementLink<EntityElement> villager = scene.world().createEntity(level -> {
            Villager v = EntityType.VILLAGER.create(level);
            if (v != null) {
                // Puts the villager at the centre of column x 3 on top of the plate at y 1, and at
                // z 1.4, north of the lectern block at z 2.
                v.setPos(3.5, 1.0, 1.4);
                // Entity yaw, body yaw and head yaw all get the same 180 degrees, so body and head
                // face the same way as the entity from the first frame.
                v.setYRot(180f);
                v.yBodyRot = 180f;
                v.yHeadRot = 180f;
                // setProfession returns changed villager data rather than altering it in place, so
                // the result has to be passed back through setVillagerData.
                v.setVillagerData(v.getVillagerData().setProfession(VillagerProfession.LIBRARIAN));
            }
            return v;
        });

        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(lectern))
                .text("Поставьте телефон вплотную к _блоку профессии_ жителя — "
                        + "житель привяжется к нему|"
                        + "Place the phone right next to a villager's _job site_ to bind that villager");
        scene.idle(90);

        scene.overlay().showText(70)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(phone))
                .text("Звонок на номер этого телефона откроет _торговлю_ с жителем|"
                        + "Calling this phone's number opens _trading_ with the villager");
        scene.idle(80);

        scene.overlay().showText(80)
                .colored(PonderPalette.RED)
                .placeNearTarget()
                .pointAt(util.vector().topOf(phone))
                .text("Если житель спит, занят или ушёл — звонящий увидит "
                        + "_«Абонент недоступен»_|"
                        + "If the villager is asleep, busy or away, the caller sees "
                        + "_\"Subscriber unavailable\"_");
        scene.idle(90);

        // Склад: горелка или сидящий моб у складского тикера
        scene.addKeyframe();
        // Hides the lectern and discards the villager through the stored link, the scene's only
        // handle on that entity, which clears the first example before the stock-ticker part.
        scene.world().hideSection(util.select().position(lectern), Direction.UP);
        scene.world().modifyEntity(villager, e -> e.discard());
        scene.idle(15);
        // Reveals a two-block row at z 1 from x 3 to x 4. The text that follows points at its
        // first block, (3,1,1).
        scene.world().showSection(util.select().fromTo(3, 1, 1, 4, 1, 1), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(90)
                .placeNearTarget()
                .pointAt(util.vector().topOf(util.grid().at(3, 1, 1)))
                .text("Рядом с _горелкой Всполоха_ или мобом на сиденье у "
                        + "_складского тикера_ телефон откроет окно заказа склада|"
                        + "Next to the _blaze burner_ or seated mob of a _stock ticker_, "
                        + "the phone opens the stock order window");
        // The last text shows for 90 ticks and is followed by a 100-tick idle, keeping the
        // ten-tick gap before the scene ends.
        scene.idle(100);
        scene.markAsFinished();
    }

    /** Радиостанция: передатчик, контроллер, передатчик данных, радар. */
    public static void radioStation(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("radio_station", "Радиостанция|Radio station");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The station takes the centre of the plate. The controller and the radar take opposite
        // front corners, the data link sits directly above the station, and the lever stands just
        // west of it.
        BlockPos station = util.grid().at(2, 1, 2);
        BlockPos controller = util.grid().at(0, 1, 4);
        BlockPos radar = util.grid().at(4, 1, 4);
        BlockPos link = util.grid().at(2, 2, 2);
        BlockPos lever = util.grid().at(1, 1, 2);

        scene.world().showSection(util.select().position(station), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(station))
                .text("Радиостанция — _только передатчик_. ПКМ — окно с частотой "
                        + "_00–15_|A radio station _only transmits_. Right-click to pick a frequency _00–15_");
        scene.idle(80);

        scene.world().showSection(util.select().position(controller), Direction.DOWN);
        scene.idle(5);
        // The radar is revealed as a two-block column at x 4, z 4, from y 1 to 2, while radar
        // keeps only the bottom position, which the later texts point at.
        scene.world().showSection(util.select().fromTo(4, 1, 4, 4, 2, 4), Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(70)
                .placeNearTarget()
                .pointAt(util.vector().topOf(controller))
                .text("Ей нужен _сетевой контроллер_ Create Radars с подключённым "
                        + "радаром|It needs a Create Radars _network controller_ with a radar attached");
        scene.idle(80);

        // One data-link stack serves both hints, first on the controller and then on the station,
        // in the order the text gives.
        ItemStack dataLink = stack("create_radar", "data_link");
        scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 30)
                .rightClick().withItem(dataLink);
        // A 35-tick idle after a 30-tick hint makes the station hint start five ticks after the
        // controller hint ends.
        scene.idle(35);
        scene.overlay().showControls(util.vector().topOf(station), Pointing.DOWN, 30)
                .rightClick().withItem(dataLink);
        scene.idle(10);
        // The link block above the station is revealed as soon as the second hint starts. It
        // stands in for the link the two clicks place on the station.
        scene.world().showSection(util.select().position(link), Direction.DOWN);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(link))
                .text("ПКМ _передатчиком данных_ по контроллеру, затем по станции — "
                        + "передатчик встанет на неё|"
                        + "Right-click the controller with a _data link_, then the "
                        + "station: the link is placed on it");
        scene.idle(90);

        scene.overlay().showText(70)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(radar))
                .text("Дальность станции равна _дальности радара_ этой сети|"
                        + "The station's range equals the network _radar's range_");
        scene.idle(80);

        // Эфир: красный камень на станцию
        scene.addKeyframe();
        scene.world().showSection(util.select().position(lever), Direction.DOWN);
        scene.idle(10);
        // Toggles the lever's power and flashes the redstone indicator on it. The station's own
        // block state is not changed in this step.
        scene.world().toggleRedstonePower(util.select().position(lever));
        scene.effects().indicateRedstone(lever);
        scene.idle(5);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(station, Direction.NORTH))
                .text("На своей частоте станция передаёт _силу редстоуна_, звуки "
                        + "вокруг и голос из наушников|"
                        + "On its frequency it transmits the _redstone strength_, "
                        + "nearby sounds and headset voices");
        scene.idle(90);

        // PonderPalette.OUTPUT colours this text, setting the radar-monitor note apart from the
        // plain text before it.
        scene.overlay().showText(80)
                .colored(PonderPalette.OUTPUT)
                .placeNearTarget()
                .pointAt(util.vector().topOf(radar))
                .text("На мониторе радара радио отмечены: приёмники — _оранжевым_, "
                        + "передатчики — _коричневым_|"
                        + "On radar monitors radios are marked: receivers _orange_, "
                        + "transmitters _brown_");
        scene.idle(90);
        scene.markAsFinished();
    }

    /** Радио: частоты, передача и приём. */
    public static void radio(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("radio", "Радио|Radio");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The row z 2 reads lever, transmitter, empty block, receiver, lamp, from x 0 to x 4, so
        // each redstone part touches its radio.
        BlockPos tx = util.grid().at(1, 1, 2);
        BlockPos rx = util.grid().at(3, 1, 2);
        BlockPos lever = util.grid().at(0, 1, 2);
        BlockPos lamp = util.grid().at(4, 1, 2);

        scene.world().showSection(util.select().position(tx), Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(util.select().position(rx), Direction.DOWN);
        scene.idle(10);

        scene.overlay().showControls(util.vector().topOf(tx), Pointing.DOWN, 40)
                .rightClick();
        scene.idle(10);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(tx))
                .text("ПКМ — окно радио: _частота 00–15_ (крутите ручку) и режим "
                        + "_«Передача» / «Приём»_|"
                        + "Right-click opens the radio: _frequency 00–15_ (turn the "
                        + "knob) and _Transmit / Receive_ mode");
        scene.idle(90);

        // The lever and the lamp come in with opposite directions, EAST and WEST, at the two ends
        // of the row, and are shown in the same tick.
        scene.world().showSection(util.select().position(lever), Direction.EAST);
        scene.world().showSection(util.select().position(lamp), Direction.WEST);
        scene.idle(15);
        scene.world().toggleRedstonePower(util.select().position(lever));
        scene.effects().indicateRedstone(lever);
        // The lever toggle and the transmitter's ACTIVE change happen in the same tick. The
        // receiver and the lamp follow five ticks later, so the signal seems to travel from tx to
        // rx.
        scene.world().modifyBlock(tx, s -> s.setValue(RadioBlock.ACTIVE, true), false);
        scene.idle(5);
        scene.world().modifyBlock(rx, s -> s.setValue(RadioBlock.ACTIVE, true), false);
        // The lamp is lit by writing LIT directly, because nothing in the scene links the receiver
        // to it. LIT is never cleared, so the lamp stays lit until the scene ends.
        scene.world().modifyBlock(lamp, s -> s.setValue(
                RedstoneLampBlock.LIT, true), false);
        // The redstone indicator now flashes on the receiver, marking it as the output side after
        // the lever flash on the input side.
        scene.effects().indicateRedstone(rx);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(tx))
                .text("Радио в режиме передачи выходит в эфир, пока на него "
                        + "_подан редстоун_|"
                        + "A transmitting radio is on air while it _receives redstone_");
        scene.idle(90);

        scene.overlay().showText(80)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(rx))
                .text("Радио в режиме приёма на той же частоте выдаёт _тот же "
                        + "сигнал_ и воспроизводит звук|"
                        + "A receiving radio on the same frequency outputs _the same "
                        + "signal_ and plays the sound");
        scene.idle(90);

        // A keyframe with no text attached marks the range part, the last section of this scene.
        scene.addKeyframe();
        scene.overlay().showText(90)
                .placeNearTarget()
                .pointAt(util.vector().topOf(rx))
                .text("Между собой радио слышат друг друга на _30 блоков_, а "
                        + "радиостанцию своей частоты ловят в её зоне без антенны|"
                        + "Radios hear each other within _30 blocks_ and pick up a "
                        + "station on their frequency anywhere in its range");
        scene.idle(100);
        scene.markAsFinished();
    }

    /** Мобильная рация и подключение наушников к передатчику данных. */
    public static void walkieAndHeadset(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("walkie_headset", "Рация и наушники|Walkie-talkie and headset");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // link is the block directly above station, so the single column revealed next holds both
        // blocks.
        BlockPos station = util.grid().at(2, 1, 2);
        BlockPos link = util.grid().at(2, 2, 2);

        // Reveals the station and its data link together as one column from y 1 to y 2 at (2,2).
        scene.world().showSection(util.select().fromTo(2, 1, 2, 2, 2, 2), Direction.DOWN);
        scene.idle(15);
        // TItems.WALKIE_TALKIE.get() runs while the scene is being built, and the hint shows a
        // sneaking right-click on the data link rather than on the station.
        scene.overlay().showControls(util.vector().topOf(link), Pointing.DOWN, 40)
                .rightClick().whileSneaking()
                .withItem(new ItemStack(TItems.WALKIE_TALKIE.get()));
        scene.idle(10);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(link))
                .text("_Shift + ПКМ_ рацией по _передатчику данных_ на станции — рация "
                        + "подключится к её сети|"
                        + "_Shift + right-click_ the station's _data link_ with a "
                        + "walkie-talkie to join its network");
        scene.idle(90);

        // Both this text and the next point at the station, not the link, since they describe
        // using the walkie-talkie once it is linked.
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(station))
                .text("_ПКМ_ рацией в руке — включить передачу (кончик антенны горит "
                        + "красным), повторный ПКМ — выключить|"
                        + "_Right-click_ to start transmitting (the antenna tip glows "
                        + "red), again to stop");
        scene.idle(90);

        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(station))
                .text("Без станции рация работает в открытом эфире на _30 блоков_. "
                        + "_Shift + ПКМ_ в воздух — отключить|"
                        + "Without a station it uses open air within _30 blocks_. "
                        + "_Shift + right-click_ in the air to unlink");
        scene.idle(90);

        // Наушники
        scene.addKeyframe();
        // The headset hint repeats the walkie-talkie's gesture, a sneaking right-click on the same
        // link block, to match the text's "links the same way".
        scene.overlay().showControls(util.vector().topOf(link), Pointing.DOWN, 40)
                .rightClick().whileSneaking().withItem(new ItemStack(TItems.RADIO_HEADSET.get()));
        scene.idle(10);
        scene.overlay().showText(90)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(link))
                .text("_Наушники с микрофоном_ подключаются так же. Наденьте их — "
                        + "голос уходит в эфир без кнопки|"
                        + "A _headset_ links the same way. Wear it and your voice goes "
                        + "on air hands-free");
        scene.idle(100);
        scene.markAsFinished();
    }

    /** Радиодинамик, ручной микрофон и стойка, мегафон. */
    public static void radioAudio(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("radio_audio", "Радиодинамик, ручной микрофон и стойка|"
                + "Radio speaker, hand microphone and stand");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        // The speaker and the stand sit two blocks apart on row z 2, with the speaker's lever
        // directly west of it at x 0.
        BlockPos speaker = util.grid().at(1, 1, 2);
        BlockPos stand = util.grid().at(3, 1, 2);
        BlockPos speakerLever = util.grid().at(0, 1, 2);

        // One hand-microphone stack is built once and reused in both hints, first on the speaker
        // and then on the stand.
        ItemStack micItem = new ItemStack(TItems.HAND_MICROPHONE.get());

        // Only the speaker is revealed at first. The stand and the lever appear in later steps,
        // when their topics begin.
        scene.world().showSection(util.select().position(speaker), Direction.DOWN);
        scene.idle(15);

        // Линк микрофона: ПКМ микрофоном по радиодинамику
        scene.overlay().showControls(util.vector().topOf(speaker), Pointing.DOWN, 40)
                .rightClick().withItem(micItem);
        scene.idle(10);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(speaker))
                .text("ПКМ _ручным микрофоном_ по радиодинамику подключает его к "
                        + "микрофону. Динамиков может быть несколько|"
                        + "Right-click a radio speaker with a _hand microphone_ to link "
                        + "it. Several speakers can be linked");
        scene.idle(90);

        // Речь: игрок держит ПКМ
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(speaker))
                .text("Зажмите _ПКМ_ — игрок подносит микрофон ко рту, и голос "
                        + "звучит из подключённых динамиков|"
                        + "Hold _right-click_ to raise the microphone to your mouth: "
                        + "your voice plays from the linked speakers");
        scene.idle(90);

        // Стойка
        scene.addKeyframe();
        // The stand appears only at this keyframe, so the first part of the scene shows just the
        // speaker and the hand microphone.
        scene.world().showSection(util.select().position(stand), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showControls(util.vector().topOf(stand), Pointing.DOWN, 40)
                .rightClick().withItem(micItem);
        scene.idle(10);
        // HAS_MIC is set with no block effects. The megaphone step below passes true, so fitting the
        // horn is the only change here shown with effects.
        scene.world().modifyBlock(stand, s -> s.setValue(
                MicrophoneStandBlock.HAS_MIC, true), false);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(stand))
                .text("_Стойка_ просто держит микрофон: пока он на ней, голос и "
                        + "звуки вокруг уходят на его динамики. ПКМ пустой рукой — "
                        + "снять|"
                        + "The _stand_ simply holds the microphone: while it's there, "
                        + "voices and nearby sounds go to its speakers. Right-click "
                        + "with an empty hand to take it");
        scene.idle(90);

        // Питание и мегафон
        scene.world().showSection(util.select().position(speakerLever), Direction.EAST);
        scene.idle(10);
        // Toggles the lever and flashes it. The speaker's POWERED state is then written by hand,
        // because the lever's power is not applied to the speaker's state in this scene.
        scene.world().toggleRedstonePower(util.select().position(speakerLever));
        scene.effects().indicateRedstone(speakerLever);
        scene.world().modifyBlock(speaker, s -> s.setValue(
                RadioAudioBlock.POWERED, true), false);
        scene.overlay().showText(80)
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().topOf(speaker))
                .text("Динамик играет, только пока на него _подан редстоун_|"
                        + "The speaker plays only while _powered_");
        scene.idle(90);

        scene.overlay().showControls(util.vector().topOf(speaker), Pointing.DOWN, 40)
                .rightClick().withItem(new ItemStack(TItems.MEGAPHONE.get()));
        scene.idle(10);
        // Passing true shows the horn fitting with block effects. POWERED on the same speaker was
        // set just before with effects off.
        scene.world().modifyBlock(speaker, s -> s.setValue(
                RadioAudioBlock.MEGAPHONE, true), true);
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(speaker, Direction.NORTH))
                .text("ПКМ _мегафоном_ надевает рупор: динамик слышно на 32 блока "
                        + "дальше. _Shift + ПКМ_ пустой рукой — снять|"
                        + "Right-click with a _megaphone_ to fit a horn: the speaker "
                        + "carries 32 blocks farther. _Shift + right-click_ to remove");
        scene.idle(90);

        // The last text points back at the top of the speaker after the megaphone text pointed at
        // its north face.
        scene.overlay().showText(80)
                .placeNearTarget()
                .pointAt(util.vector().topOf(speaker))
                .text("Жители, скалк-сенсоры и вардены слышат звук из динамика так "
                        + "же, как оригинал: колокол через радио созовёт жителей|"
                        + "Villagers, sculk sensors and wardens hear the speaker like "
                        + "the real sound: a bell over the radio calls villagers home");
        scene.idle(90);
        scene.markAsFinished();
    }
}
