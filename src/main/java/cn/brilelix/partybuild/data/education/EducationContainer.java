/*
 * Wraps one row of the study page, where showType picks which of the header, the task list or the
 * exam list the row uses.
 */
package cn.brilelix.partybuild.data.education;

import java.util.List;

/**
 * One row of "my study": showType 1 the header, 2 the learning tasks taken, 3 the exams taken.
 */
public class EducationContainer {
    private int showType;
    private EducationHeader educationHeader;
    private List<LearningTasks> learningTaskss;
    private List<TestingCentre> testingCentres;

    /**
     * Nothing ties showType to the filled argument; for example, a type 2 row is built as (2,
     * null, tasks, null), and the unused fields stay null.
     */
    public EducationContainer(int showType, EducationHeader educationHeader, List<LearningTasks> learningTaskss,
                              List<TestingCentre> testingCentres) {
        this.showType = showType;
        this.educationHeader = educationHeader;
        this.learningTaskss = learningTaskss;
        this.testingCentres = testingCentres;
    }

    public int getShowType() {
        return showType;
    }

    public EducationHeader getEducationHeader() {
        return educationHeader;
    }

    public List<LearningTasks> getLearningTaskss() {
        return learningTaskss;
    }

    public List<TestingCentre> getTestingCentres() {
        return testingCentres;
    }
}
