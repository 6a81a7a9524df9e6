// Stand-in for fm.qingting.qtsdk.entity.RadioProgram (Qingting FM SDK, not served by any Maven
// registry): one program of a radio's daily schedule.
package fm.qingting.qtsdk.entity;

public class RadioProgram {
}
