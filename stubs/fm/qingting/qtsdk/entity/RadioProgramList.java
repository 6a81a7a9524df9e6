// Stand-in for fm.qingting.qtsdk.entity.RadioProgramList (Qingting FM SDK, not served by any
// Maven registry): a radio's programs for each day of the week.
package fm.qingting.qtsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class RadioProgramList {
    private List<RadioProgram> sundayList = new ArrayList<>();
    private List<RadioProgram> mondayList = new ArrayList<>();
    private List<RadioProgram> tuesdayList = new ArrayList<>();
    private List<RadioProgram> wednesdayList = new ArrayList<>();
    private List<RadioProgram> thursdayList = new ArrayList<>();
    private List<RadioProgram> fridayList = new ArrayList<>();
    private List<RadioProgram> saturdayList = new ArrayList<>();

    public List<RadioProgram> getSundayList() {
        return sundayList;
    }

    public List<RadioProgram> getMondayList() {
        return mondayList;
    }

    public List<RadioProgram> getTuesdayList() {
        return tuesdayList;
    }

    public List<RadioProgram> getWednesdayList() {
        return wednesdayList;
    }

    public List<RadioProgram> getThursdayList() {
        return thursdayList;
    }

    public List<RadioProgram> getFridayList() {
        return fridayList;
    }

    public List<RadioProgram> getSaturdayList() {
        return saturdayList;
    }
}
