/*
 * Coded message built only through create(code), which hands the code to the Coded constructor and
 * carries an InstructionEntity that stays null until setInstructionEntity is called.
 */
package unnamed;

import com.prirara.msg.instruction.entity.InstructionEntity;

public class InstructionMessage extends Coded {

    private InstructionEntity instructionEntity;

    private InstructionMessage(int code) {
        super(code);
    }

    public static InstructionMessage create(int code) {
        return new InstructionMessage(code);
    }

    public InstructionEntity getInstructionEntity() {
        return instructionEntity;
    }

    public void setInstructionEntity(InstructionEntity instructionEntity) {
        this.instructionEntity = instructionEntity;
    }
}
