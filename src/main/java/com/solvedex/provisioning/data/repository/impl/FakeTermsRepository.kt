/*
 * Declares an empty class with no members or supertypes.
 */
package com.solvedex.provisioning.data.repository.impl

class FakeTermsRepository
